/*
 * Background job that sends a right swipe on a card to the server. When the server reports success
 * 1 and match 1, it announces the match and grants one free action for that account in the local
 * database. Every other outcome, including request and parse errors, leaves local state alone, and
 * doWork still returns success so WorkManager does not retry.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CardsSwipeRightService extends Worker {
    public CardsSwipeRightService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // Missing input yields account id 0, which is still sent.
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
                        int success = response.getInt("success");
                        if (success == 1) {
                            // The match field is optional: the has check avoids a JSONException
                            // when the server omits it, while a missing success field does throw
                            // and is recorded.
                            if (response.has("match")) {
                                int match = response.getInt("match");
                                if (match == 1) {

                                    // notify that we matched
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localCardsMatched, cardsAccountId);

                                    // we matched - update free actions - add +1
                                    SqlHelper.getInstance(getApplicationContext()).insertFreeAction(cardsAccountId, 1);

                                }
                            }
                        }
                    } catch (JSONException e) {
                       FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }

                // On failure the message is only logged, so no match is announced and no free
                // action is granted.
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
