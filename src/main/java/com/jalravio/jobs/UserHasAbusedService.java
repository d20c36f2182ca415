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

/**
 * Reports the user's rewind, super like, boost and coin counts, with any missing input sent as 0.
 * Success is returned on every path, including exceptions, so WorkManager never retries.
 */
public class UserHasAbusedService extends Worker {

    public UserHasAbusedService(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        int rewinds = getInputData().getInt("rewinds", 0);
        int superLikes = getInputData().getInt("superLikes", 0);
        int boosts = getInputData().getInt("boosts", 0);
        int coins = getInputData().getInt("coins", 0);

        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "userHasAbused");
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("userRewinds", String.valueOf(rewinds));
            requestParams.add("userSuperLikes", String.valueOf(superLikes));
            requestParams.add("userBoosts", String.valueOf(boosts));
            requestParams.add("userCoins", String.valueOf(coins));
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onFailure(String result) {
                }

                @Override
                public void onSuccess(JSONObject resultJson) {
                    try {
                        // The local flag is set only when the server confirms, and nothing here
                        // clears it.
                        if (resultJson.getInt("success") == 1) {
                            Prefs.putInt("userHasAbusedStatus", 1);
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
            return Result.success();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return Result.success();
        }
    }
}
