/*
 * Saves a progress percentage on the server through a userSaveTreeProgress request and always
 * reports success. The request is skipped when the percentage is 0, and the reply and request
 * failures are ignored.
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

public class SaveTreeProgressService extends Worker {
   public SaveTreeProgressService(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
   }

   private void updateTreePercentage(int percentage) {
      try {
         RequestParams params = new RequestParams();
         params.add("action", "userSaveTreeProgress");
         params.add("userKey", Prefs.getString("userKey", null));
         params.add("appKey", "YOUR_APP_KEY");
         // Sent as its decimal string; no range check is made, so values above 100 or below 0 go
         // through unchanged.
         params.add("userSavedTreeProgress", String.valueOf(percentage));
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
      int percentage = getInputData().getInt("percentage", 0);
      // A missing key also reads as 0, so absent input and a real 0 both skip the request.
      if (percentage == 0) {
         return Result.success();
      }
      updateTreePercentage(percentage);
      return Result.success();
   }
}
