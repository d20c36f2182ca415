/*
 * Sends a media reaction to the server: it copies the chat, account, recipient, message and
 * reaction values from the input data into request parameters and calls request.executeSync. The
 * reply is only checked for a "success" field and a request failure is ignored, so the worker
 * reports success whatever the server says.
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

public class ReactedToMediaService extends Worker {
   public ReactedToMediaService(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
   }

   @SuppressLint("RestrictedApi")
   @NonNull
   @Override
   public Result doWork() {
      try {
         String chatId = getInputData().getString("chatId");
         int accountId = getInputData().getInt("accountId", 0);
         int recepientAccountId = getInputData().getInt("recipientAccountId", 0);
         String messageStatusId = getInputData().getString("messageStatusId");
         // Missing integer keys default to 0 and are sent as "0".
         int reactionChoice = getInputData().getInt("reactionChoice", 0);
         int newReaction = getInputData().getInt("newReaction", 0);
         RequestParams params = new RequestParams();
         params.add("action", "reactedToMedia");
         params.add("userKey", Prefs.getString("userKey", null));
         params.add("appKey", "YOUR_APP_KEY");
         params.add("chatId", chatId);
         params.add("accountId", String.valueOf(accountId));
         params.add("recipientAccountId", String.valueOf(recepientAccountId));
         params.add("messageStatusId", messageStatusId);
         params.add("reactionChoice", String.valueOf(reactionChoice));
         params.add("newReaction", String.valueOf(newReaction));

         request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject response){
               try {
                  // The value is discarded; the call only records a reply that lacks an integer
                  // "success" field.
                  response.getInt("success");
               } catch (JSONException error) {
                  FirebaseCrashlytics.getInstance().recordException(error);
               }
            }

            @Override
            public void onFailure(String error) {
            }
         });
      } catch (Exception error) {
            // Anything thrown while building or sending the request is recorded, and the work
            // still ends in success.
            FirebaseCrashlytics.getInstance().recordException(error);
      }
      return Result.success();
   }
}
