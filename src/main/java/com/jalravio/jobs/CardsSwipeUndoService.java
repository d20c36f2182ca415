/*
 * Background job that asks the server to undo a card swipe for an account, using the
 * cardsUndoSwipe action. Nothing local is changed and no event is posted. The response is only
 * read for its success field, and doWork returns success in every case, so WorkManager does not
 * retry.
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

public class CardsSwipeUndoService extends Worker {
    public CardsSwipeUndoService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // The account comes from the work input, defaulting to 0 when absent.
        int cardsAccountId = getInputData().getInt("accountId", 0);

        try {

            RequestParams params = new RequestParams();
            params.add("action", "cardsUndoSwipe");
            params.add("appKey", "YOUR_APP_KEY");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("accountId", String.valueOf(cardsAccountId));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {

                    try {
                        // The value is discarded, so a success of 0 and a success of 1 behave the
                        // same; only a missing or non-numeric field reaches Crashlytics.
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
