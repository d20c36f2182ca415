/*
 * Forwards the gcmParams string from the input data to the server in a gcmResend request and
 * always reports success. Both callbacks are empty, so the reply and any request failure are
 * ignored; only exceptions thrown while sending are recorded.
 */
package com.jalravio.jobs;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ResendGcmService extends Worker {
   public ResendGcmService(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
   }

   private void sendRequest(String gcmParams) {
      try {
         RequestParams params = new RequestParams();
         params.add("action", "gcmResend");
         params.add("userKey", Prefs.getString("userKey", null));
         params.add("appKey", "YOUR_APP_KEY");
         // Passed on without parsing; a missing input key yields null here.
         params.add("gcmParams", gcmParams);

         request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject response){
            }

            @Override
            public void onFailure(String error) {
            }
         });
      } catch (Exception error) {
         FirebaseCrashlytics.getInstance().recordException(error);
      }
   }

   @SuppressLint("RestrictedApi")
   @NonNull
   @Override
   public Result doWork() {
      String gcmParams = getInputData().getString("gcmParams");
      sendRequest(gcmParams);
      // sendRequest catches its own exceptions, so this always returns success.
      return Result.success();
   }
}
