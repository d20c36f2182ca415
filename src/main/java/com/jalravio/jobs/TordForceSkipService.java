/*
 * Sends a force-skip for a game from a WorkManager job and, on success, removes the pending
 * received choice locally and charges the user. doWork passes the input gameId to sendRequest,
 * which posts a tordForceSkip request and handles the reply in its listener. A success reply may
 * requeue a failed push and clears the choice slot indexed by the game's received counter, then
 * decrements that counter. It also charges non-subscribers 5 coins locally and through a queued
 * deduction, writes 2 to the skip-used field and broadcasts success. Every failure path shows a
 * toast and broadcasts the failed event for the gameId.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TordForceSkipService extends Worker
{
    public TordForceSkipService(@NonNull Context context, @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
    }


    private void sendRequest(int gameId)
    {
        try
        {
            // Obtained before the request so the success listener can read and update the game's
            // row.
            SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());

            RequestParams mRequestParams = new RequestParams();
            mRequestParams.add("action", "tordForceSkip");
            mRequestParams.add("userKey", Prefs.getString("userKey", null));
            mRequestParams.add("appVersionCode", String.valueOf(471));
            mRequestParams.add("appKey", "YOUR_APP_KEY");
            mRequestParams.add("gameId", String.valueOf(gameId));

            request.executeSync(mRequestParams, new request.getResponseListener()
            {
                @Override
                public void onFailure(String message)
                {
                    // Network failure: a toast plus the failed event, both posted to the UI
                    // thread.
                    AndroidUtilities.runOnUIThread(() ->
                    {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_force_skip_decline_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordForceSkipSentFailed, gameId);
                    });
                }

                @Override
                public void onSuccess(JSONObject jsonObjectResponse)
                {
                    try
                    {
                        Runnable mRunnable;
                        if (jsonObjectResponse.getInt("success") == 1)
                        {
                            if (jsonObjectResponse.has("gcmSuccess"))
                            {
                                // gcmSuccess 0 with non-empty gcmParams requeues the push through
                                // WorkLauncher.
                                if (jsonObjectResponse.getInt("gcmSuccess") == 0)
                                {
                                    String mGcmParams = jsonObjectResponse.getString("gcmParams");
                                    if (!TextUtils.isEmpty(mGcmParams))
                                    {
                                        WorkLauncher.scheduleResendGcmService(mGcmParams);
                                    }
                                }
                            }

                            TordObject mTordObject = sqlHelper.getTordObjectByGameId(gameId);
                            // Without a local row, nothing is cleared, charged or broadcast.
                            if (mTordObject == null)
                                return;

                            // The counter names the slot to clear: with 2, slot 2's flag is reset
                            // to 0 and its text emptied, then the counter is stored as 1.
                            int mRequestSkipReceivedCounter = mTordObject.getGameChoiceReceivedCounter();
                            if (mRequestSkipReceivedCounter == 1)
                            {
                                sqlHelper.updateRecipientGameChoiceReceived1(gameId, 0);
                                sqlHelper.updateRecipientGameChoiceTextReceived1(gameId, "");
                            }
                            else if (mRequestSkipReceivedCounter == 2)
                            {
                                sqlHelper.updateRecipientGameChoiceReceived2(gameId, 0);
                                sqlHelper.updateRecipientGameChoiceTextReceived2(gameId, "");
                            }
                            else if (mRequestSkipReceivedCounter == 3)
                            {
                                sqlHelper.updateRecipientGameChoiceReceived3(gameId, 0);
                                sqlHelper.updateRecipientGameChoiceTextReceived3(gameId, "");
                            }
                            // The decrement runs for any value, so a counter outside 1 to 3 clears
                            // no slot yet still drops by one; for example, 0 becomes -1.
                            sqlHelper.updateGameChoiceReceivedCounter(gameId, mRequestSkipReceivedCounter - 1);


                            //Deduct coins
                            if (!Prefs.getBoolean("userSubscriptionActive", false))
                            {
                                // The local balance drops by 5 with no floor, and
                                // scheduleDeductCredits(5) queues a deduction of 5 through
                                // WorkLauncher.
                                int mPrefsUserCoins = Prefs.getInt("userCoins", 0) - 5;
                                Prefs.putInt("userCoins", mPrefsUserCoins);
                                WorkLauncher.scheduleDeductCredits(5);
                            }


                            // Value 2 separates this path from the ask-skip job, which writes 1 to
                            // the same field.
                            sqlHelper.updateRequestSkipUsed(gameId, 2);

                            mRunnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordForceSkipSentSuccess, gameId);
                        }
                        else
                        {
                            // Any success value other than 1 shows the decline-failed toast and
                            // broadcasts the failed event.
                            mRunnable = () ->
                            {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_force_skip_decline_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordForceSkipSentFailed, gameId);
                            };
                        }
                        AndroidUtilities.runOnUIThread(mRunnable);
                    }
                    catch (JSONException e)
                    {
                        // A malformed reply is recorded and then handled like a failure.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() ->
                        {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_force_skip_decline_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordForceSkipSentFailed, gameId);
                        });
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Exceptions outside the listener, such as from the database or request setup, end the
            // same way.
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() ->
            {
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_force_skip_decline_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordForceSkipSentFailed, gameId);
            });
        }
    }


    @NonNull
    @Override
    public Result doWork()
    {
        // A missing gameId defaults to 0 and is still sent.
        final int gameId = getInputData().getInt("gameId", 0);

        sendRequest(gameId);

        // Always success, so WorkManager never retries this job.
        return Result.success();
    }
}
