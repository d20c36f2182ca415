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
 * Tells the server this user removed the given account from contacts. Failures are ignored and
 * success is always returned, so there is no retry.
 */
public class UserDeleteFromContactsService extends Worker {

    public UserDeleteFromContactsService(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String recipientAccountId = getInputData().getString("recipientAccountId");

        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "userDeletedFromContacts");
        requestParams.add("userKey", Prefs.getString("userKey", null));
        requestParams.add("accountId", recipientAccountId);
        requestParams.add("appKey", "YOUR_APP_KEY");

        request.executeSync(requestParams, new request.getResponseListener() {
            @Override
            public void onFailure(String result) {
            }

            @Override
            public void onSuccess(JSONObject resultJson) {
                try {
                    // The value is unused. The call only records a response that lacks a numeric
                    // success field.
                    resultJson.getInt("success");
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        return Result.success();
    }
}
