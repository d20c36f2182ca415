/*
 * Sends a request to skip the current ask in a game from a WorkManager job, then applies the
 * outcome to the local database, Prefs and UI. doWork passes the gameId and reason from the input
 * data to sendRequest, which posts a tordRequestSkip call and handles the reply in its listener.
 * On success it may requeue a failed push, update the game's row, schedule a turn sync, charge
 * non-subscribers 3 coins, refresh the tab badge and broadcast success events. Every failure path
 * shows a toast and broadcasts the failed event for the game. UI work goes through
 * AndroidUtilities.runOnUIThread because doWork runs on a background thread.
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

public class TordAskRequestSkipService extends Worker
{
    public TordAskRequestSkipService(@NonNull Context context, @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
    }


    private void sendRequest(int gameId, String reason)
    {
        try
        {
            // Fetched before the request so that the success listener can update the game's row.
            SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());

            RequestParams mRequestParams = new RequestParams();
            mRequestParams.add("action", "tordRequestSkip");
            mRequestParams.add("userKey", Prefs.getString("userKey", null));
            mRequestParams.add("appKey", "YOUR_APP_KEY");

            mRequestParams.add("gameId", String.valueOf(gameId));
            // A null reason from the input data is sent as the text "null", since
            // String.valueOf(Object) maps null to that string.
            mRequestParams.add("reason", String.valueOf(reason));
            mRequestParams.add("appVersionCode", String.valueOf(471));

            request.executeSync(mRequestParams, new request.getResponseListener()
            {
                @Override
                public void onFailure(String message)
                {
                    // Network failure: the user sees a toast, and listeners receive the failed
                    // event carrying the gameId.
                    AndroidUtilities.runOnUIThread(() ->
                    {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_ask_skip_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskRequestedSkipSentFailed, gameId);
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
                            // A reply with gcmSuccess 0 means the server's push failed; non-empty
                            // gcmParams are handed to WorkLauncher to resend it.
                            if (jsonObjectResponse.has("gcmSuccess"))
                            {
                                if (jsonObjectResponse.getInt("gcmSuccess") == 0)
                                {
                                    //means failed
                                    String mGcmParams = jsonObjectResponse.getString("gcmParams");
                                    if (!TextUtils.isEmpty(mGcmParams))
                                    {
                                        WorkLauncher.scheduleResendGcmService(mGcmParams);
                                    }
                                }
                            }

                            sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            sqlHelper.updateRecipientsTurn(gameId, 1);
                            // 1200000 ms is 20 minutes, so the stored ping time lands 20 minutes
                            // past now.
                            sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 1200000L);
                            // Writes 1 to the skip-used field; the force-skip job writes 2 to the
                            // same field.
                            sqlHelper.updateRequestSkipUsed(gameId, 1);

                            TordObject mTordObject = sqlHelper.getTordObjectByGameId(gameId);
                            // If the row is missing, the remaining steps are skipped, including
                            // the coin charge and the success events.
                            if (mTordObject == null)
                                return;

                            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()))
                            {
                                WorkLauncher.scheduleSyncTordTurn(mTordObject.getTordSessionId());
                            }

                            if (!Prefs.getBoolean("userSubscriptionActive", false))
                            {
                                // Non-subscribers pay 3 coins locally with no floor, so a balance
                                // of 2 becomes -1.
                                int mPrefsUserCoins = Prefs.getInt("userCoins", 0) - 3;
                                Prefs.putInt("userCoins", mPrefsUserCoins);
                            }

                            // The badge mirrors the current unread total: a positive count is
                            // stored and the tab badge updated, while zero removes the key and
                            // clears the badge.
                            int mUnreadMessages = sqlHelper.getTordObjectsUnreadMessages();
                            Runnable mRunnableUnreadMessages;
                            if (mUnreadMessages > 0)
                            {
                                Prefs.putInt("userBadgeTordCounter", mUnreadMessages);
                                mRunnableUnreadMessages = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge);
                            }
                            else
                            {
                                Prefs.remove("userBadgeTordCounter");
                                mRunnableUnreadMessages = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge);
                            }
                            AndroidUtilities.runOnUIThread(mRunnableUnreadMessages);

                            // Success broadcasts both the skip-sent event and a list refresh for
                            // this gameId.
                            mRunnable = () ->
                            {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskRequestedSkipSentSuccess, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            };
                        }
                        else
                        {
                            // A reply whose success is anything but 1 is handled like a network
                            // failure.
                            mRunnable = () ->
                            {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_ask_skip_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskRequestedSkipSentFailed, gameId);
                            };
                        }
                        AndroidUtilities.runOnUIThread(mRunnable);
                    }
                    catch (JSONException e)
                    {
                        // A malformed reply, such as one missing the success field, is recorded
                        // and then takes the same failure path.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() ->
                        {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_ask_skip_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskRequestedSkipSentFailed, gameId);
                        });
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Any other exception, for example from building the request or opening the database,
            // is recorded and reported as a failure too.
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() ->
            {
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_ask_skip_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskRequestedSkipSentFailed, gameId);
            });
        }
    }


    @NonNull
    @Override
    public Result doWork()
    {
        // A missing gameId defaults to 0 and a missing reason to null.
        final int gameId = getInputData().getInt("gameId", 0);
        final String reason = getInputData().getString("reason");

        sendRequest(gameId, reason);

        // Always success, so WorkManager does not retry; failures surface only through the toast
        // and the event.
        return Result.success();
    }

}
