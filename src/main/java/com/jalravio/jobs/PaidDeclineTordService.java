/*
 * A background job that tells the server the user declined a paid session identified by the
 * "tordSessionId" input value. doWork passes that id to startSession, which sends the
 * "paidDeclineTord" action along with the stored user key. If the server answers with success 1
 * but gcmSuccess 0, the returned gcmParams are handed to WorkLauncher so that the push can be sent
 * again. Exceptions are recorded in Crashlytics. A transport failure is ignored, and the job
 * always reports success.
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

public class PaidDeclineTordService extends Worker {

    public PaidDeclineTordService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds the request and reads only the push-delivery part of the reply, because nothing is
     * stored locally for a decline.
     */
    private void startSession(String tordSessionId) {
        try {

            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "paidDeclineTord");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("tordSessionId", tordSessionId);

            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {

                    try {

                        int success = response.getInt("success");
                        if (success == 1) {
                            // A reply with no gcmSuccess field counts as delivered, and an empty
                            // gcmParams string schedules no resend.
                            if (response.has("gcmSuccess") && response.getInt("gcmSuccess") == 0) {
                                String gcmParams = response.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A missing or non-integer "success" field lands here, and no resend is
                        // scheduled.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // This is null when the caller did not set the key, and the null is forwarded into the
        // request as is.
        String tordSessionId = getInputData().getString("tordSessionId");
        startSession(tordSessionId);
        // Success is returned whatever the server said, so WorkManager never retries this decline.
        return Result.success();
    }

}
