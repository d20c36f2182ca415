/*
 * Sends one deleteChat request from the worker for the recipient id in its input, then reports
 * success to WorkManager. Neither a bad reply nor a network failure changes the result, so the job
 * runs once and is never retried. Parse or request errors are only recorded in Crashlytics, so the
 * local deletion already done by the callers stands even if the server never learns of it.
 */
package com.jalravio.jobs;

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
 * Tells the server that the chat with one recipient was deleted. The callers have already removed
 * the chat, its messages and its files locally, so the reply is only checked for a success field.
 */
public class DeleteChatService extends Worker {

    public DeleteChatService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Missing input gives 0, which is still sent to the server, as the string "0".
        int recipientAccountId = getInputData().getInt("recipientAccountId", 0);
        try {
            RequestParams params = new RequestParams();
            params.add("action", "deleteChat");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("recipientAccountId", String.valueOf(recipientAccountId));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Read and discarded: a reply without a numeric success field is only
                        // logged.
                        response.getInt("success");
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailure(String error) { }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Success on every path, so WorkManager does not schedule a retry.
        return Result.success();
    }
}
