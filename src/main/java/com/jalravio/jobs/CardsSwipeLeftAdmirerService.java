/*
 * Background job that reports a left swipe on an admirer card to the server. It sends the same
 * action as the normal left swipe, plus removeFromList set to 1. The response is only read for its
 * success field, and no local state or UI is touched. doWork reports success to WorkManager even
 * when the request or parsing fails, so the job is not retried.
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

public class CardsSwipeLeftAdmirerService extends Worker {
    public CardsSwipeLeftAdmirerService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // The target account comes from the work input, and missing input sends account id 0.
        int cardsAccountId = getInputData().getInt("accountId", 0);

        try {

            RequestParams params = new RequestParams();
            params.add("action", "cardsSwipeLeft");
            params.add("appKey", "YOUR_APP_KEY");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("accountId", String.valueOf(cardsAccountId));
            params.add("removeFromList", String.valueOf(1));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {

                    try {
                        // Reading success only checks that the field is present and numeric;
                        // otherwise the JSONException goes to Crashlytics.
                        response.getInt("success");
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }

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
