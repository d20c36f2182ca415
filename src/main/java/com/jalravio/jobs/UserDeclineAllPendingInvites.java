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

/**
 * Sends the listed game ids to decline pending invites. Network failure is ignored and the job
 * always reports success, so WorkManager never reruns it.
 */
public class UserDeclineAllPendingInvites extends Worker {

    public UserDeclineAllPendingInvites(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String declineGameIds = getInputData().getString("declineGameIds");

        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "tordDeclineInvites");
        requestParams.add("userKey", Prefs.getString("userKey", null));
        // String.valueOf turns a missing input into the text "null" rather than leaving the value
        // out.
        requestParams.add("gameIds", String.valueOf(declineGameIds));
        requestParams.add("appKey", "YOUR_APP_KEY");

        request.executeSync(requestParams, new request.getResponseListener() {
            @Override
            public void onFailure(String result) {
            }

            @Override
            public void onSuccess(JSONObject resultJson) {
                try {
                    if (resultJson.getInt("success") == 1) {
                        // When the server reports that its push delivery failed, the returned
                        // gcmParams go to a resend job. An empty value schedules nothing.
                        if (resultJson.has("gcmSuccess") && resultJson.getInt("gcmSuccess") == 0) {
                            String gcmParams = resultJson.getString("gcmParams");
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

        return Result.success();
    }
}
