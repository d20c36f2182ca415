/*
 * Uploads the app's counts of coins, rewinds, super likes and boosts to the server. Once the
 * server confirms, it schedules a follow-up job through WorkLauncher with the same four values.
 * Missing inputs default to 0 and are sent as 0. A rejected reply, a request failure or an
 * exception schedules nothing. Errors are logged to Crashlytics, and doWork returns success, so
 * this job does not retry.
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

public class SyncPowersFromAppService extends Worker {

    public SyncPowersFromAppService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The four values are captured by the listener below and passed unchanged to the follow-up
        // job.
        final int coins = getInputData().getInt("coins", 0);
        final int rewinds = getInputData().getInt("rewinds", 0);
        final int superLikes = getInputData().getInt("superLikes", 0);
        final int boosts = getInputData().getInt("boosts",0);
        try {
            RequestParams params = new RequestParams();
            params.add("action", "syncPowersFromApp");
            params.add("appKey", "YOUR_APP_KEY");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("userCoins", String.valueOf(coins));
            params.add("userRewinds", String.valueOf(rewinds));
            params.add("userSuperLikes", String.valueOf(superLikes));
            params.add("userBoosts", String.valueOf(boosts));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            // The follow-up is scheduled only after success == 1, so the server
                            // already holds these counts when it runs.
                            WorkLauncher.scheduleFixAllPowerProblemsUpdateServer(coins, rewinds, superLikes, boosts);
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailure(String s) {}
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return Result.success();
    }
}
