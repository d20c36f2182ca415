/*
 * Asks the server to send an email-verification message for the stored userKey. The reply is
 * checked only for an integer "success" field: a missing or malformed field, a request failure or
 * an exception is logged to Crashlytics. The value itself is not acted on. doWork returns success
 * on every path, so WorkManager never retries the job.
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

public class SendVerifyEmailService extends Worker {

    public SendVerifyEmailService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }


    @NonNull
    @Override
    public Result doWork() {
        try {
            RequestParams params = new RequestParams();
            params.add("action", "userRequestEmailVerification");
            params.add("appKey", "YOUR_APP_KEY");
            params.add("userKey", Prefs.getString("userKey", null));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // The result is discarded; the call only detects a reply that lacks an
                        // integer "success" field.
                        jsonObject.getInt("success");
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailure(String s) {
                    FirebaseCrashlytics.getInstance().log(s);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return Result.success();
    }
}
