/*
 * Sends one tordDeleteGames request from the worker with the ids read from the input key gameId,
 * unchanged. The reply's success field is only read, and parse or request errors go to
 * Crashlytics. doWork reports success on every path, so a failed removal is neither retried nor
 * shown to the user.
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

/**
 * Removes games from the server after the caller has deleted or ended them locally. gameId holds
 * one id or a comma-separated list, as both launchers store it as a String.
 */
public class DeleteTordService extends Worker {

    public DeleteTordService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Null when the key is missing, and it is sent as it is.
        String gameIds = getInputData().getString("gameId");
        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordDeleteGames");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("gameIds", gameIds);

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Read and discarded; the outcome does not change the result.
                        response.getInt("success");
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailure(String error) { }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Always success, so WorkManager does not schedule a retry.
        return Result.success();
    }
}
