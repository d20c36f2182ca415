/*
 * Tells the server that the user declines a paid chat session, and may queue a push resend based
 * on the reply. doWork passes chatSessionId from the work input to startSession, which sends it
 * with the stored user key. No local state changes. The worker returns success whether or not the
 * request worked, so WorkManager never retries.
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

import org.json.JSONObject;

public class PaidDeclineChatService extends Worker {
    public PaidDeclineChatService(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        startSession(getInputData().getString("chatSessionId"));
        return Result.success();
    }

    private void startSession(String chatSessionId) {
        try {
            RequestParams params = new RequestParams();
            params.add("action", "paidDeclineChat");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("chatSessionId", chatSessionId);
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject resp) {
                    try {
                        int success = resp.getInt("success");
                        // Any success value other than 1 ends handling silently.
                        if (success == 1) {
                            if (resp.has("gcmSuccess")) {
                                int gcmSuccess = resp.getInt("gcmSuccess");
                                // gcmParams is handed to WorkLauncher for a resend only when
                                // gcmSuccess is present and equal to 0 and the params are
                                // non-empty.
                                if (gcmSuccess == 0) {
                                    String gcmParams = resp.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailure(String errorResp) {

                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
