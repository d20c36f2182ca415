/*
 * Pushes the user's counts of rewinds, super likes, boosts and coins to the server as an
 * "updatePowers" request from a WorkManager job. doWork picks one of three builders from the
 * onlyCoins flag and the coin count: coins alone, everything including coins, or the powers plus a
 * delivery time. Each builder adds the userKey from Prefs and appVersionCode 471, and records
 * exceptions and malformed responses to Crashlytics. doWork returns success on every branch.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePowersService extends Worker {

    public UpdatePowersService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Sends only the coin count; doWork calls this when onlyCoins is set and coins is positive.
     */
    private void updateCoins(int coins) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "updatePowers");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("userCoins", String.valueOf(coins));
            requestParams.add("appVersionCode", String.valueOf(471));
            requestParams.add("appKey", "YOUR_APP_KEY");

            request.executeSync(requestParams, new request.getResponseListener() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        jsonObject.getInt("success");
                    } catch (JSONException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Each count is sent only when greater than zero, so zero or negative values are left out. For
     * example, rewinds 0, superLikes 3, boosts 0 and coins 50 send userSuperLikes=3 and
     * userCoins=50. No delivery time is sent on this path.
     */
    private void updateEveryThing(int rewinds, int superLikes, int boosts, int coins) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "updatePowers");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appVersionCode", String.valueOf(471));

            if (rewinds > 0) {
                requestParams.add("userRewinds", String.valueOf(rewinds));
            }

            if (superLikes > 0) {
                requestParams.add("userSuperLikes", String.valueOf(superLikes));
            }

            if (boosts > 0) {
                requestParams.add("userBoosts", String.valueOf(boosts));
            }

            if (coins > 0) {
                requestParams.add("userCoins", String.valueOf(coins));
            }

            requestParams.add("appKey", "YOUR_APP_KEY");

            request.executeSync(requestParams, new request.getResponseListener() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        jsonObject.getInt("success");
                    } catch (JSONException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sends a request on every call. Counts above zero are added, and userSubscriptionTimeDelivery
     * is always included, even when it is 0. For example, rewinds 2, superLikes 0, boosts 1 and
     * deliveryTime 0 send userRewinds=2, userBoosts=1 and userSubscriptionTimeDelivery=0.
     */
    private void updatePowers(int rewinds, int superLikes, int boosts, int deliveryTime) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "updatePowers");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appVersionCode", String.valueOf(471));

            if (rewinds > 0) {
                requestParams.add("userRewinds", String.valueOf(rewinds));
            }

            if (superLikes > 0) {
                requestParams.add("userSuperLikes", String.valueOf(superLikes));
            }

            if (boosts > 0) {
                requestParams.add("userBoosts", String.valueOf(boosts));
            }

            requestParams.add("userSubscriptionTimeDelivery", String.valueOf(deliveryTime));
            requestParams.add("appKey", "YOUR_APP_KEY");

            request.executeSync(requestParams, new request.getResponseListener() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        jsonObject.getInt("success");
                    } catch (JSONException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();

        // Every count defaults to 0 when its key is absent.
        int rewinds = data.getInt("rewinds", 0);
        int superLikes = data.getInt("superLikes", 0);
        int boosts = data.getInt("boosts", 0);
        int coins = data.getInt("coins", 0);

        boolean isUpdateCoins = data.getBoolean("onlyCoins", false);



        // Tracing the branches: onlyCoins true with coins 0 sends nothing; onlyCoins false with
        // coins 10 goes to updateEveryThing; onlyCoins false with coins 0 goes to updatePowers.
        if (isUpdateCoins) {
            if (coins > 0)
                updateCoins(coins);
        } else {
            if (coins > 0) {
                updateEveryThing(rewinds, superLikes, boosts, coins);
            } else {
                // deliveryTime is read only on this branch and defaults to 0.
                int deliveryTime = data.getInt("deliveryTime", 0);
                updatePowers(rewinds, superLikes, boosts, deliveryTime);
            }
        }
        // Returned on every branch, including when no request was made.
        return androidx.work.ListenableWorker.Result.success();
    }
}
