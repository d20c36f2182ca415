/*
 * Sends a tordViewedMedia request for one game id taken from the input data and always reports
 * success. The reply is only checked for an integer "success" field, and request failures are
 * ignored.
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

public class RemoveTordMediaService extends Worker {
   public RemoveTordMediaService(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
   }

   @SuppressLint("RestrictedApi")
   @NonNull
   @Override
   public Result doWork() {
      // A missing gameId defaults to 0 and is still sent, as "0".
      int gameId = getInputData().getInt("gameId", 0);
      RequestParams params = new RequestParams();
      params.add("action", "tordViewedMedia");
      params.add("userKey", Prefs.getString("userKey", null));
      params.add("gameId", String.valueOf(gameId));
      params.add("appKey", "YOUR_APP_KEY");

      request.executeSync(params, new request.getResponseListener() {
         @Override
         public void onSuccess(JSONObject response){
            try {
               response.getInt("success");
            } catch (JSONException error) {
               FirebaseCrashlytics.getInstance().recordException(error);
            }
         }

         @Override
         public void onFailure(String error) {
         }
      });
      // Success is returned even when onFailure ran, so WorkManager does not run this work again.
      return Result.success();
   }
}
