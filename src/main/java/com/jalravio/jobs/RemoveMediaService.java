/*
 * Sends a viewMedia request for the mediaId from the input data, passed under the mediaHash key.
 * The worker returns success whatever the reply, and a failed request is ignored.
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

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveMediaService extends Worker {
   public RemoveMediaService(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
   }

   @SuppressLint("RestrictedApi")
   @NonNull
   @Override
   public Result doWork() {
      String mediaId = getInputData().getString("mediaId");
      RequestParams params = new RequestParams();
      params.add("action", "viewMedia");
      params.add("userKey", Prefs.getString("userKey", null));
      params.add("mediaHash", mediaId);
      params.add("appKey", "YOUR_APP_KEY");

      // No try/catch surrounds this call, so an exception from executeSync propagates out of
      // doWork instead of being recorded.
      request.executeSync(params, new request.getResponseListener() {
         @Override
         public void onSuccess(JSONObject response){
            try {
               // The value is unused; only a missing or non-integer field is recorded.
               response.getInt("success");
            } catch (JSONException error) {
               FirebaseCrashlytics.getInstance().recordException(error);
            }
         }

         @Override
         public void onFailure(String error) {
         }
      });
      return Result.success();
   }
}
