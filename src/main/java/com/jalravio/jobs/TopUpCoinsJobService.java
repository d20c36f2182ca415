/*
 * Sends the user's automatic coin top-up setting to the server from a WorkManager job. doWork
 * reads the on/off flag and the coin amount from the job's input data and passes them to
 * topUpCoins. topUpCoins posts an updateCoinsTopUp request with the stored user key. On a success
 * reply while enabling, it records the status in Prefs. Failures are ignored or reported to
 * Crashlytics, and the job always reports success.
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

public class TopUpCoinsJobService extends Worker
{
    public TopUpCoinsJobService(@NonNull Context context, @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
    }


    /**
     * Both ints travel as decimal strings, so active 1 and coinsCount 50 become "1" and "50".
     */
    private void topUpCoins(int active, int coinsCount)
    {
        try
        {
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.add("action", "updateCoinsTopUp");
            mRequestParams.add("userKey", Prefs.getString("userKey", null));
            mRequestParams.add("userCoinsTopUpEnabled", String.valueOf(active));
            mRequestParams.add("userCoinsTopUp", String.valueOf(coinsCount));
            mRequestParams.add("appKey", "YOUR_APP_KEY");
            request.executeSync(mRequestParams, new request.getResponseListener()
            {
                // A failed request is dropped with no local change.
                @Override
                public void onFailure(String message)
                {

                }

                @Override
                public void onSuccess(JSONObject jsonObjectResponse)
                {
                    try
                    {
                        // A missing success field throws JSONException, which is recorded and
                        // leaves Prefs unchanged.
                        if (jsonObjectResponse.getInt("success") == 1)
                        {
                            // Only enabling writes the status; a successful disable leaves any
                            // stored value as it was.
                            if (active == 1)
                            {
                                Prefs.putInt("userCoinsAutoTopUpStatus", 1);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @NonNull
    @Override
    public Result doWork()
    {
        // Missing input keys default to 0 for both values.
        final int active = getInputData().getInt("topUpCoinsActive", 0);
        final int coinsCount = getInputData().getInt("topUpCoinsCount", 0);

        topUpCoins(active, coinsCount);

        // Reported as success whatever happened, so WorkManager never retries this job.
        return Result.success();
    }

}
