/*
 * Background job that sends a paidTordSyncTurn request for the tordSessionId in its work input and
 * only logs problems, never touching local state.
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

public class PaidTordSyncTordTurn extends Worker {

    public PaidTordSyncTordTurn(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Asks the server to sync the turn of the given paid tord session
        try {
            String tordSessionId = getInputData().getString("tordSessionId");
            RequestParams params = new RequestParams();
            params.add("action", "paidTordSyncTurn");
            params.add("appKey", "YOUR_APP_KEY");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("tordSessionId", tordSessionId);

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // The success value is read and discarded; the read matters only because a
                        // missing or non-numeric value throws and is recorded.
                        response.getInt("success");
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }

                @Override
                public void onFailure(String error) {
                    // Failure text goes to the Crashlytics log rather than being recorded as an
                    // exception.
                    FirebaseCrashlytics.getInstance().log(error);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Success is returned even when the request fails, so WorkManager does not retry the sync.
        return Result.success();
    }
}
