/*
 * Background job that reports a right swipe on an admirer card to the server with the
 * cardsSwipeRight action, without the match handling of the normal right swipe. Only the success
 * field is read and nothing local changes. doWork returns success even after a failure, so
 * WorkManager never retries it.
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

public class CardsSwipeRightAdmirerService extends Worker {
    public CardsSwipeRightAdmirerService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // An absent accountId input gives 0, which is sent as is.
        int cardsAccountId = getInputData().getInt("accountId", 0);

        try {

            RequestParams params = new RequestParams();
            params.add("action", "cardsSwipeRight");
            params.add("appKey", "YOUR_APP_KEY");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("accountId", String.valueOf(cardsAccountId));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {

                    try {
                        // The value is discarded; the read only makes a missing or non-numeric
                        // success field show up in Crashlytics.
                        response.getInt("success");
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }

                // Failure messages are only written to the Crashlytics log, not recorded as
                // exceptions.
                @Override
                public void onFailure(String message) {
                    FirebaseCrashlytics.getInstance().log(message);
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return Result.success();
    }

}
