/*
 * Background job that sends a left swipe on a card to the server. When the server answers with
 * success 1 and liked 1, it posts cardsFragmentUserLikedYou with the account id so listening
 * screens can react. Failures are logged to Crashlytics and the job still returns success, so
 * WorkManager does not run it again.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CardsSwipeLeftService extends Worker {
    public CardsSwipeLeftService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // Missing input yields account id 0, which is still sent.
        int cardsAccountId = getInputData().getInt("accountId", 0);

        try {

            RequestParams params = new RequestParams();
            params.add("action", "cardsSwipeLeft");
            params.add("appKey", "YOUR_APP_KEY");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("accountId", String.valueOf(cardsAccountId));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {

                    try {
                        int success = response.getInt("success");
                        // Both flags must equal 1. The has check makes the liked field optional,
                        // so its absence is not an error, while a missing success field throws and
                        // is recorded.
                        if (success == 1) {
                            if (response.has("liked")) {
                                int liked = response.getInt("liked");
                                if (liked == 1) {
                                    // This post is made directly from the response callback,
                                    // without runOnUIThread, so it happens on whichever thread
                                    // runs that callback.
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUserLikedYou, cardsAccountId);
                                }
                            }
                        }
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
