/*
 * Sends one setting value, taken from the work input, to the server in a synchronous update
 * request; the response is ignored and only exceptions are recorded.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UpdateRandomTordSetting extends Worker {

    public UpdateRandomTordSetting(Context context, WorkerParameters params) {
        super(context, params);
    }

    private void updateSettings(final int tordRandomGames) {

        try {
            RequestParams params = new RequestParams();
            params.add("action", "updateSettings");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("tordRandomGames", String.valueOf(tordRandomGames));

            // Both callbacks are empty, so neither the server's answer nor a failure changes
            // anything locally.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(final String response) {

                }

                @Override
                public void onSuccess(final JSONObject response) {

                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public Result doWork() {

        // If the input has no value under this key, 0 is sent.
        int tordRandomGames = getInputData().getInt("tordRandomGames", 0);
        updateSettings(tordRandomGames);
        // Success is returned even when the request fails, so nothing is retried.
        return Result.success();
    }
}
