/*
 * Runs as a WorkManager job that asks the server to activate a promotion for the current user.
 * doWork delegates to sendRequest. sendRequest sends the activatePromo action with the stored user
 * key and the app key, logs server failures, and records exceptions to Crashlytics. doWork then
 * returns success.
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

import org.json.JSONObject;

public class ActivatePromotionService extends Worker {
    public ActivatePromotionService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Exceptions thrown while building or sending the request are caught here, so they do not
     * reach doWork.
     */
    private void sendRequest(){

        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "activatePromo");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appKey", "YOUR_APP_KEY");
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onFailure(String msg) {
                    FirebaseCrashlytics.getInstance().log(msg);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        int success = response.getInt("success");

                    } catch (Exception e) {
                        // This catch takes any Exception raised while reading success, not only
                        // JSONException.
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
        sendRequest();
        // Reports success even when sendRequest hit a failure.
        return Result.success();
    }
}
