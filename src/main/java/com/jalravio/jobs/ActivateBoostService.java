/*
 * Runs as a WorkManager job that asks the server to activate a boost for the current user. doWork
 * sends the activateBoost action with the app key and the user key read from Prefs. Any exception
 * thrown while building or sending the request is recorded to Crashlytics. The job reports success
 * either way.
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

public class ActivateBoostService extends Worker {
    public ActivateBoostService(@NonNull Context context,
                                @NonNull WorkerParameters params) {
        super(context, params);
    }


    @NonNull
    @Override
    public Result doWork() {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "activateBoost");
            requestParams.add("appKey", "YOUR_APP_KEY");
            // Prefs.getString falls back to null, so with no stored user key the request goes out
            // with a null userKey.
            requestParams.add("userKey", Prefs.getString("userKey",null));
            request.executeSync(requestParams, new request.getResponseListener() {
                // Failures are logged but not retried here.
                @Override
                public void onFailure(String msg) {
                    // The action name is prefixed to the server message so this entry can be told
                    // apart in the Crashlytics log.
                    FirebaseCrashlytics.getInstance().log("activateBoost failed: " + msg);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A response without an integer success field throws here and is recorded
                        // below.
                        int success = response.getInt("success");
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Success is returned regardless of the server outcome.
        return Result.success();
    }

}
