/*
 * Posts the paidAcceptMediaRequestReceived action for one account and always reports the work as
 * successful. A request failure is logged to Crashlytics as text, and a reply without an integer
 * "success" field is recorded as an exception.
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

public class ReceivedMediaSessionService extends Worker {
   public ReceivedMediaSessionService(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
   }

   @SuppressLint("RestrictedApi")
   @NonNull
   @Override
   public Result doWork() {
      // Read as a string and sent unchanged as accountId; a missing key yields null.
      String recipientAccountId = getInputData().getString("recipientAccountId");
      try {
         RequestParams params = new RequestParams();
         params.add("action", "paidAcceptMediaRequestReceived");
         params.add("appKey", "YOUR_APP_KEY");
         params.add("userKey", Prefs.getString("userKey", null));
         params.add("accountId", recipientAccountId);

         request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject response){
               try {
                  // Only checks that the reply has an integer "success"; the value is not used.
                  response.getInt("success");
               } catch (JSONException error) {
                  FirebaseCrashlytics.getInstance().recordException(error);
               }
            }

            @Override
            public void onFailure(String error) {
               // Uses log rather than recordException because the failure arrives as a message
               // string.
               FirebaseCrashlytics.getInstance().log(error);
            }
         });
      } catch (Exception error) {
         FirebaseCrashlytics.getInstance().recordException(error);
      }
      return Result.success();
   }
}
