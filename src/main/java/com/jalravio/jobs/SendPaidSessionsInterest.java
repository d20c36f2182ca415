/*
 * Runs in the background to send one "interestedPaidSessions" request to the server, carrying the
 * user key and an integer type from the work input. The response is checked only for a readable
 * "success" field. Request failures and JSON errors are recorded to Crashlytics, and the job
 * reports success regardless.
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

public class SendPaidSessionsInterest extends Worker {

    public SendPaidSessionsInterest(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // Missing input gives type 0, which is still sent.
        final int type = getInputData().getInt("type", 0);

        sendRequest(type);

        // Success is returned whatever the request outcome, so WorkManager never retries this
        // report.
        return Result.success();
    }

    private void sendRequest(final int type) {
        try {

            final RequestParams params = new RequestParams();
            params.add("action", "interestedPaidSessions");
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("type", String.valueOf(type));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(String result) {
                    // The failure text is added to the Crashlytics log rather than recorded as an
                    // exception.
                    FirebaseCrashlytics.getInstance().log(result);
                }

                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        // The value is read and then discarded, so this only confirms that
                        // "success" exists as an integer. A missing or non-integer value is
                        // recorded as an exception.
                        json.getInt("success");
                    } catch (JSONException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            // This covers exceptions from building the parameters or from executeSync.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }
}
