/*
 * Sends a chatMarkAsRead request for one chat. It takes chatId, accountId and recipientAccountId
 * from the worker input and adds the stored userKey. A failure callback does nothing, a success
 * response is only parsed for its success field, and the worker returns success whatever happens.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkAsReadService extends Worker {

    public MarkAsReadService(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public Result doWork() {
        // If the input has no chatId, this is null. Missing account ids default to 0 and are sent
        // as the string "0".
        String chatId = getInputData().getString("chatId");
        int accountId = getInputData().getInt("accountId", 0);
        int recipientAccountId = getInputData().getInt("recipientAccountId", 0);
        RequestParams params = new RequestParams();
        params.add("action", "chatMarkAsRead");
        String userKey = Prefs.getString("userKey", null);
        params.add("userKey", userKey);
        params.add("appKey", "YOUR_APP_KEY");
        params.add("chatId", chatId);
        params.add("accountId", String.valueOf(accountId));
        params.add("recipientAccountId", String.valueOf(recipientAccountId));
        request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The value is not compared to anything. A missing or non-integer success
                    // field throws here and is recorded in the catch.
                    jsonObject.getInt("success");
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        return Result.success();
    }
}
