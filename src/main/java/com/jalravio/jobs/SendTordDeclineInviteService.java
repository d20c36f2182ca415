/*
 * Sends the same tordDeclineInvite request as the background decline job but does not check the
 * local database first, so every run posts the decline for the given gameId. Failures are ignored
 * and parse errors go to Crashlytics. The only follow-up is a scheduled push resend when the
 * server reports gcmSuccess 0 with a non-empty gcmParams.
 */
package com.jalravio.jobs;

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

public class SendTordDeclineInviteService extends Worker {

    public SendTordDeclineInviteService(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    private void sendRequest(int gameId) {
        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordDeclineInvite");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("gameId", String.valueOf(gameId));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(String message) {
                    // failures are ignored
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response.getInt("success") == 1) {
                            // resend push notification if gcm delivery failed
                            if (response.has("gcmSuccess") && response.getInt("gcmSuccess") == 0) {
                                // If gcmParams is absent, getString throws and the exception is
                                // only logged.
                                String gcmParams = response.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // get data
        int gameId = getInputData().getInt("gameId", 0);

        // A missing gameId reads as 0 and is still sent.
        sendRequest(gameId);

        // Success is returned even when the request fails, so WorkManager does not run this job
        // again.
        return Result.success();
    }
}
