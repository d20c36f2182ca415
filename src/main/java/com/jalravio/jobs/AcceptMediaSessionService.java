/*
 * Runs as a WorkManager job that tells the server the user accepted a paid media session with
 * another account. doWork reads the recipient account id from the input data and builds a request.
 * The request carries the action, the app key, the user key stored in Prefs and that id, and is
 * passed to request.executeSync. Its listener logs failures and records parse errors to
 * Crashlytics.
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

public class AcceptMediaSessionService extends Worker {
    public AcceptMediaSessionService(@NonNull Context context,
                                     @NonNull WorkerParameters params) {
        super(context, params);
    }


    @NonNull
    @Override
    public Result doWork() {
        // getString returns null when the caller put no such key in the input data, and that null
        // is passed on unchecked as accountId.
        String recipientAccountId = getInputData().getString("recipientAccountId");
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "paidAcceptMediaSession");
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("userKey", Prefs.getString("userKey",null));
            requestParams.add("accountId", recipientAccountId);
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onFailure(String msg) {
                    FirebaseCrashlytics.getInstance().log(msg);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Only reading the key matters here: a missing or non-integer success
                        // field throws JSONException, which is recorded below.
                        int success = response.getInt("success");
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Success is returned even after a logged failure or a caught exception, so WorkManager
        // does not run this job again.
        return Result.success();
    }

}
