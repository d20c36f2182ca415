/*
 * Sends the user's away flag to the server with the userAway action, taking the value from the
 * userAway input (0 when absent). Local state is never changed. The worker returns success
 * whatever the response, so the job is never retried.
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

public class PaidAwayService extends Worker {
    public PaidAwayService(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        int userAway = getInputData().getInt("userAway", 0);
        try {
            RequestParams params = new RequestParams();
            params.add("action", "userAway");
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("away", String.valueOf(userAway));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject resp) {
                    try {
                        // getInt throws JSONException when success is absent or not a number, and
                        // only that case is recorded. A transport failure below is ignored.
                        resp.getInt("success");
                    } catch (JSONException e) {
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
        return Result.success();
    }
}
