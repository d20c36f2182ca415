/*
 * Sends a paidRequestFreeSession request for one account, with the isChat flag and optional text
 * from the input data, and always reports success. The reply is only checked for an integer
 * "success" field, and failures are ignored.
 */
package com.jalravio.jobs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFreeSessionService extends Worker {
   public RequestFreeSessionService(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
   }

   @SuppressLint("RestrictedApi")
   @NonNull
   @Override
   public Result doWork() {
      int accountId = getInputData().getInt("accountId", 0);
      // Missing integers default to 0 and are sent as "0"; text is sent only when it is neither
      // null nor empty.
      int isChat = getInputData().getInt("isChat", 0);
      String text = getInputData().getString("text");
      RequestParams params = new RequestParams();
      params.add("action", "paidRequestFreeSession");
      params.add("accountId", String.valueOf(accountId));
      params.add("userKey", Prefs.getString("userKey", null));
      params.add("isChat", String.valueOf(isChat));
      if (!TextUtils.isEmpty(text)) {
         params.add("text", text);
      }

      request.executeSync(params, new request.getResponseListener() {
         @Override
         public void onSuccess(JSONObject response){
            try {
               // The value is unused; a missing or non-integer field is recorded.
               response.getInt("success");
            } catch (JSONException error) {
               FirebaseCrashlytics.getInstance().recordException(error);
            }
         }

         @Override
         public void onFailure(String error) {
         }
      });
      // Returned even after a failed request, so WorkManager does not run it again.
      return Result.success();
   }
}
