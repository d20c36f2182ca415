/*
 * Worker that sends the accept for a tord invite to the server and reflects the outcome in the
 * local database and the UI, without raising any notification. doWork takes the game id from the
 * work input, always calls sendRequest and then reports success. When the server accepts,
 * sendRequest updates the game row, marks the invite accepted (1) and posts success and
 * list-update events. On a failure callback, a success value other than 1, a JSON error or any
 * exception, it marks the invite -1 and posts failure events with a toast. All UI work goes
 * through runOnUIThread because the worker runs off the main thread.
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
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTordAcceptInviteService extends Worker {
    public SendTordAcceptInviteService(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Every outcome writes the database before the UI is told, so refreshes triggered by the
     * events read the new status.
     */
    private void sendRequest(int gameId) {
        final SqlHelper mHelper = SqlHelper.getInstance(getApplicationContext());
        try {
            RequestParams mParams = new RequestParams();
            mParams.add("action", "tordAcceptInvite");
            // If no user key has been saved, null is sent for it.
            mParams.add("userKey", Prefs.getString("userKey", null));
            mParams.add("appVersionCode", String.valueOf(471));
            mParams.add("appKey", "YOUR_APP_KEY");
            mParams.add("gameId", String.valueOf(gameId));
            com.jalravio.server.request.executeSync(mParams, new com.jalravio.server.request.getResponseListener() {
                @Override
                public void onFailure(String responseErrorMsg) {
                    mHelper.updateInviteResponseStatus(gameId, -1);
                    AndroidUtilities.runOnUIThread(() -> {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteAcceptSentFailed, gameId);
                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
                    });
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A missing or non-numeric success field throws JSONException, which ends
                        // in the failure path below.
                        int success = response.getInt("success");
                        if (success == 1) {
                            // A gcmSuccess of 0 with non-empty gcmParams schedules a resend of
                            // those params; it does not turn the accept into a failure.
                            if (response.has("gcmSuccess")) {
                                int gcmSuccess = response.getInt("gcmSuccess");
                                if (gcmSuccess == 0) {
                                    String gcmParams = response.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }
                            // Clears the new-game flag, sets action 2 and status 1, marks the
                            // invite accepted and stamps the update time.
                            mHelper.updateAddNewTordGame(gameId, 0);
                            mHelper.updateTordAction(gameId, 2);
                            mHelper.updateTordStatus(gameId, 1);
                            mHelper.updateInviteResponseStatus(gameId, 1); //accepted
                            mHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            TordObject tordObject = SqlHelper.getInstance(getApplicationContext()).getTordObjectByGameId(gameId);
                            // If the row can't be read back after the update, no success events
                            // are posted.
                            if (tordObject == null) {
                                return;
                            }
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteAcceptSentSuccess, gameId);
                                // Only a recipient with profile type 1 and a paid request of 1
                                // uses the paid-games events. For example, profile type 1 with
                                // paid request 0 goes to the new-games events.
                                NotificationCenter.getInstance().postNotificationName(tordObject.getRecipientProfileType() == 1 && tordObject.getTordPaidRequest() == 1 ? NotificationCenter.tordFragmentRemovePaidGameByGameId : NotificationCenter.tordFragmentRemoveNewGameByGameId, gameId);
                                NotificationCenter.getInstance().postNotificationName(tordObject.getRecipientProfileType() == 1 && tordObject.getTordPaidRequest() == 1 ? NotificationCenter.tordFragmentUpdatePaidGames : NotificationCenter.tordFragmentUpdateNewGames);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            });
                        } else {
                            // Any success value other than 1 is handled the same way as a failed
                            // call.
                            mHelper.updateInviteResponseStatus(gameId, -1);
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteAcceptSentFailed, gameId);
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
                            });
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        mHelper.updateInviteResponseStatus(gameId, -1);
                        AndroidUtilities.runOnUIThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteAcceptSentFailed, gameId);
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions that reach this level are recorded and then reported the same way as the
            // other failures.
            FirebaseCrashlytics.getInstance().recordException(e);
            mHelper.updateInviteResponseStatus(gameId, -1);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteAcceptSentFailed, gameId);
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
            });
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing gameId becomes 0. The current invite status is not checked, so every run sends
        // the request.
        int gameId = getInputData().getInt("gameId", 0);
        sendRequest(gameId);
        // Success is returned even when the request failed, so WorkManager does not retry it.
        return Result.success();
    }
}
