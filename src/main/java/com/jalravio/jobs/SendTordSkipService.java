/*
 * Reports to the server that the user skipped the current question in the game identified by
 * gameId, then records the skip locally and tells the UI. doWork reads gameId and totalSkipsUsed
 * from the work input and calls sendRequest. sendRequest loads the game row, sends a "tordSkip"
 * request and handles the reply in the listener. On a successful reply it updates the skip and
 * turn fields, clears the newest received game-choice slot and refreshes the tab badge. On a
 * rejected reply, a JSON error, a request failure or an exception, it sets the skip status to -1
 * and posts failure events. doWork returns success whatever happened, so WorkManager does not
 * retry a failed skip.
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

public class SendTordSkipService extends Worker {

    /**
     * Truth-or-dare choice copied from the game row before the request, and read by every callback
     * to pick the truth event (1) or the dare event. If the row lookup throws before it is set, it
     * keeps its default 0, so the failure events posted are the dare variants.
     */
    private int mTordChoice;

    public SendTordSkipService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    private void sendRequest(final int gameId, int totalSkipsUsed) {
        final SqlHelper helper = SqlHelper.getInstance(getApplicationContext());
        try {
            final TordObject object = helper.getTordObjectByGameId(gameId);
            // An unknown game ends the job quietly: the skip status is not changed and no UI event
            // is posted.
            if (object == null) {
                return;
            }
            mTordChoice = object.getTordChoice();
            RequestParams params = new RequestParams();
            params.add("action", "tordSkip");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("gameId", String.valueOf(gameId));

            // Worker runs off the main thread, so the callbacks do their database writes here and
            // hand the Toasts and NotificationCenter posts to runOnUIThread.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Runnable runnable;
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            // A failed push delivery does not cancel the skip: non-empty gcmParams
                            // are handed to WorkLauncher to resend later, and processing
                            // continues.
                            if (jsonObject.has("gcmSuccess") && jsonObject.getInt("gcmSuccess") == 0) {
                                String gcmParams = jsonObject.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }
                            // The stored count is the value passed in plus one, not a value
                            // re-read from the database; for example, an input of 2 stores 3.
                            helper.updateSkipCount(gameId, totalSkipsUsed + 1);
                            helper.updateSkipThisQuestion(gameId, 1);
                            helper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            helper.updateRecipientsTurn(gameId, 1);
                            helper.updateGameSkipStatus(gameId, 1);
                            // A positive unread total is saved in Prefs and the badge is updated;
                            // zero or less removes the pref and clears the badge.
                            int totalUnreadMessage = helper.getTordObjectsUnreadMessages();
                            // The counter comes from the row loaded before the request. Values 1
                            // to 3 pick which received-choice slot is reset to flag 0 and empty
                            // text, and the counter is then lowered by one. For example, 2 clears
                            // slot 2 and stores 1. A counter of 0 clears no slot and stores -1.
                            int mGameChoiceReceivedCounter = object.getGameChoiceReceivedCounter();
                            if (mGameChoiceReceivedCounter == 1) {
                                helper.updateRecipientGameChoiceReceived1(gameId, 0);
                                helper.updateRecipientGameChoiceTextReceived1(gameId, "");
                            } else if (mGameChoiceReceivedCounter == 2) {
                                helper.updateRecipientGameChoiceReceived2(gameId, 0);
                                helper.updateRecipientGameChoiceTextReceived2(gameId, "");
                            } else if (mGameChoiceReceivedCounter == 3) {
                                helper.updateRecipientGameChoiceReceived3(gameId, 0);
                                helper.updateRecipientGameChoiceTextReceived3(gameId, "");
                            }
                            int mNewCounter = mGameChoiceReceivedCounter - 1;
                            helper.updateGameChoiceReceivedCounter(gameId, mNewCounter);
                            Runnable runnable1;
                            if (totalUnreadMessage > 0) {
                                Prefs.putInt("userBadgeTordCounter", totalUnreadMessage);
                                runnable1 = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge);
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                runnable1 = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge);
                            }
                            AndroidUtilities.runOnUIThread(runnable1);
                            // The success events are queued after the badge runnable, so observers
                            // see the badge change first.
                            runnable = () -> {
                                NotificationCenter.getInstance().postNotificationName(mTordChoice == 1 ? NotificationCenter.localTordSkipTruthSentSuccess : NotificationCenter.localTordSkipDareSentSuccess, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            };
                        } else {
                            // -1 marks the skip as failed. Every failure path writes this status
                            // and posts the same toast, failure event and list refresh.
                            helper.updateGameSkipStatus(gameId, -1);
                            runnable = () -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_skipped_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(mTordChoice == 1 ? NotificationCenter.localTordSkipTruthSentFailed : NotificationCenter.localTordSkipDareSentFailed, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            };
                        }
                        AndroidUtilities.runOnUIThread(runnable);
                    } catch (JSONException e) {
                        // Every JSON read happens before the first database write on the success
                        // path, so a malformed reply changes nothing except the -1 status.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        helper.updateGameSkipStatus(gameId, -1);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_skipped_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(mTordChoice == 1 ? NotificationCenter.localTordSkipTruthSentFailed : NotificationCenter.localTordSkipDareSentFailed, gameId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                        });
                    }
                }

                @Override
                public void onFailure(String s) {
                    helper.updateGameSkipStatus(gameId, -1);
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_skipped_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(mTordChoice == 1 ? NotificationCenter.localTordSkipTruthSentFailed : NotificationCenter.localTordSkipDareSentFailed, gameId);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                    });
                }
            });
        } catch (Exception e) {
            // Catches errors from the row lookup and from building or sending the request, and
            // reports them in the same way as a failed reply.
            FirebaseCrashlytics.getInstance().recordException(e);
            helper.updateGameSkipStatus(gameId, -1);
            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_skipped_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(mTordChoice == 1 ? NotificationCenter.localTordSkipTruthSentFailed : NotificationCenter.localTordSkipDareSentFailed, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
            });
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // Missing input keys default to 0, so an absent gameId looks up game 0.
        sendRequest(getInputData().getInt("gameId", 0), getInputData().getInt("totalSkipsUsed", 0));
        return Result.success();
    }
}
