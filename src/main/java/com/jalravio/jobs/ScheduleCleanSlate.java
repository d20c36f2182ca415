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

/**
 * Requests a clean slate from the server and charges 50 coins when the server accepts.
 */
public class ScheduleCleanSlate extends Worker {
   public ScheduleCleanSlate(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
   }

   @SuppressLint("RestrictedApi")
   @NonNull
   @Override
   public Result doWork() {
      RequestParams params = new RequestParams();
      params.add("action", "tordCleanSlate");
      params.add("userKey", Prefs.getString("userKey", null));
      params.add("appKey", "YOUR_APP_KEY");

      request.executeSync(params, new request.getResponseListener() {
         @Override
         public void onSuccess(JSONObject response) {
            try {
               int success = response.getInt("success");
               // The local balance drops by 50 and a deduction job for 50 is queued, both only
               // when the server returns 1. A missing stored balance counts as 0.
               if (success == 1) {
                  Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) - 50);
                  WorkLauncher.scheduleDeductCredits(50);
               }
            } catch (JSONException error) {
               FirebaseCrashlytics.getInstance().recordException(error);
            }
         }

         @Override
         public void onFailure(String error) {
         }
      });
      // Always reports success, so a failed request is not retried.
      return Result.success();
   }
}
