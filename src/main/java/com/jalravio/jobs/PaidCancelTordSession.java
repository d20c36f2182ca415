/*
 * Sends a paidDeleteProfileTord request for the gameId from the work input (0 when absent), using
 * the stored user key. A successful answer may queue a push resend through WorkLauncher. Transport
 * failures are logged to Crashlytics as text, and malformed responses are recorded as exceptions.
 * Nothing is stored locally, and success is returned in every case, so WorkManager never retries.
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

public class PaidCancelTordSession extends Worker {

    public PaidCancelTordSession(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            int gameId = getInputData().getInt("gameId", 0);
            RequestParams params = new RequestParams();
            params.add("action", "paidDeleteProfileTord");
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("gameId", String.valueOf(gameId));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject resp) {
                    try {
                        int success = resp.getInt("success");
                        if (success == 1) {
                            // A resend needs all of these: success 1, gcmSuccess present and equal
                            // to 0, and a non-empty gcmParams. Otherwise nothing further happens.
                            if (resp.has("gcmSuccess")) {
                                int gcmSuccess = resp.getInt("gcmSuccess");
                                if (gcmSuccess == 0) {
                                    String gcmParams = resp.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                }

                @Override
                public void onFailure(String errorResp) {
                    // The failure text goes into the Crashlytics log rather than being recorded as
                    // an exception.
                    FirebaseCrashlytics.getInstance().log(errorResp);
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending the request are recorded, and the job still
            // reports success.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return Result.success();
    }

}
