/*
 * Background job that changes the public or private setting of a tord, identified by its link, by
 * sending the new flag to the server with the tordChangePrivacy action. Both callbacks ignore the
 * result, so the server's answer never reaches the app, and doWork returns success whatever
 * happens.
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

public class ChangeTordPrivacyService extends Worker {
    public ChangeTordPrivacyService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Exceptions thrown while building or sending the request are caught here and sent to
     * Crashlytics, so doWork never sees them.
     */
    private void changePrivacy(String tordLink, int privacyStatus) {
        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordChangePrivacy");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("link", tordLink);
            params.add("public", String.valueOf(privacyStatus));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {}

                @Override
                public void onFailure(String message) {}
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        // getString returns null when no link was passed, and public defaults to 0.
        String tordLink = getInputData().getString("link");
        int privacyStatus = getInputData().getInt("public", 0);

        changePrivacy(tordLink, privacyStatus);

        return Result.success();
    }
}
