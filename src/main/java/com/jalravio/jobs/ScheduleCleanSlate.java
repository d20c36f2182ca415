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
 * Requests a clean slate from the server (the 50 coins are taken by MainActivity).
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
               // MainActivity took the 50 coins when the clean slate was bought; the server only
               // resets the reputation, so nothing is charged a second time here.
               response.getInt("success");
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
