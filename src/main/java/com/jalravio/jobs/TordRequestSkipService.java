/*
 * Sends a recipient's answer to a truth-or-dare skip request to the server from a background
 * WorkManager job, then mirrors the result in the local database and the UI. doWork reads the game
 * id and accept flag from the job's input data and passes them to sendRequest. sendRequest posts
 * them and, when the server's success flag is 1, updates turn, ping time, choice slots and skip
 * history for that game, then refreshes the tab badge. Every failure route shows the same toast
 * and posts the matching failed notification on the UI thread.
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

/**
 * As a Worker it is constructed through the two-argument constructor below and does its work in
 * doWork, off the main thread.
 */
public class TordRequestSkipService extends Worker {

    public TordRequestSkipService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The accepted argument is 1 for an accepted skip and 0 for a declined one, and gameId keys
     * every database read and write below.
     */
    private void sendRequest(int gameId, int accepted) {
        try {
            SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
            RequestParams params = new RequestParams();
            params.add("action", "tordSkipAction");
            // The user key is read from prefs; when none is stored, the null default is what gets
            // added.
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("gameId", String.valueOf(gameId));
            params.add("accepted", String.valueOf(accepted));
            // Both callbacks capture gameId and accepted, and all UI work inside them goes through
            // runOnUIThread because the worker is not on the main thread.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        JSONObject json = response;
                        // Only a success value of 1 changes local state; a missing key makes
                        // getInt throw JSONException, which ends in the catch below.
                        if (json.getInt("success") == 1) {
                            if (json.has("gcmSuccess")) {
                                int gcmSuccess = json.getInt("gcmSuccess");
                                // When the server reports gcmSuccess 0 and supplies non-empty
                                // gcmParams, those parameters go to a separate resend job; a
                                // response without gcmSuccess skips this check.
                                if (gcmSuccess == 0) {
                                    String gcmParams = json.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }
                            // Update tord_lastUpdatedTime
                            sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());

                            // Update requestedSkipResponseStatus
                            sqlHelper.updateRequestedSkipResponseStatus(gameId, 1);

                            // Declined skip: the turn goes back to the recipient, the next ping is
                            // set to now plus 20 × 60 × 1000 = 1,200,000 ms, and a turn sync is
                            // scheduled if the game has a session id.
                            if (accepted == 0) {
                                // Update recipientsTurn
                                sqlHelper.updateRecipientsTurn(gameId, 1);

                                // Update timePingSent 20 minutes from now
                                sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 20 * 60 * 1000);

                                TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);
                                // A missing row ends the callback here, so the history, badge and
                                // success notifications further down are not posted.
                                if (tordObject == null) return;

                                // Schedule a turn sync for the session
                                if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                                    String sessionId = tordObject.getTordSessionId();
                                    WorkLauncher.scheduleSyncTordTurn(sessionId);
                                }
                            } else {
                                // Update recipientsTurn
                                sqlHelper.updateRecipientsTurn(gameId, 0);

                                // Set recipientSkipsUsedThisQuestion
                                sqlHelper.updateRecipientSkipsUsedThisQuestion(gameId, 1);

                                // Update tord_lastUpdatedTime
                                sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());

                                // Update tordAction to 6
                                sqlHelper.updateTordAction(gameId, 6);

                                TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);
                                if (tordObject == null) return;

                                // Reset the sent game choice slot for the current counter,
                                // then decrement the counter
                                int gameChoiceSentCounter = tordObject.getGameChoiceSentCounter();
                                // The counter picks which of the three sent-choice slots to clear.
                                // For example, a counter of 2 zeroes slot 2, blanks its text and
                                // is stored as 1. Values outside 1 to 3 clear no slot but are
                                // still decremented.
                                if (gameChoiceSentCounter == 1) {
                                    sqlHelper.updateRecipientGameChoiceSent1(gameId, 0);
                                    sqlHelper.updateRecipientGameChoiceTextSent1(gameId, "");
                                } else if (gameChoiceSentCounter == 2) {
                                    sqlHelper.updateRecipientGameChoiceSent2(gameId, 0);
                                    sqlHelper.updateRecipientGameChoiceTextSent2(gameId, "");
                                } else if (gameChoiceSentCounter == 3) {
                                    sqlHelper.updateRecipientGameChoiceSent3(gameId, 0);
                                    sqlHelper.updateRecipientGameChoiceTextSent3(gameId, "");
                                }
                                gameChoiceSentCounter--;
                                sqlHelper.updateGameChoiceSentCounter(gameId, gameChoiceSentCounter);
                            }

                            // Save the asked truth or dare text to gameRequestedSkipHistory2
                            TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);
                            // The row is read again after the branch updates, so the history takes
                            // the current values.
                            if (tordObject == null) return;
                            // A choice of 1 picks the truth text, and any other value picks the
                            // dare text.
                            String hist_new = tordObject.getTordChoice() == 1 ? tordObject.getGameAskTruthText()
                                    : tordObject.getGameAskDareText();
                            sqlHelper.updateGameRequestedSkipHistory2(gameId, hist_new);


                            // Update Tord tab badge counter
                            int counter = sqlHelper.getTordObjectsUnreadMessages();
                            // The badge uses the database's unread total. A positive count is
                            // stored in prefs and shown, and zero or less removes the pref and
                            // clears the badge.
                            if (counter > 0) {
                                Prefs.putInt("userBadgeTordCounter", counter);
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge));
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge));
                            }

                            // The result notification carries gameId so that listeners can tell
                            // which game it was about, and a list refresh for the same game
                            // follows it.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(accepted == 1 ? NotificationCenter.localTordRequestedSkipAcceptSentSuccess : NotificationCenter.localTordRequestedSkipDeclineSentSuccess, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            });
                        } else {
                            // Server rejection: the toast and failed notification are posted, and
                            // none of the local updates above are made.
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(getApplicationContext(), accepted == 1 ? R.string.into_toast_dare_skip_accept_failed
                                        : R.string.into_toast_dare_skip_decline_failed, Toast.LENGTH_SHORT).show();

                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(accepted == 1 ? NotificationCenter.localTordRequestedSkipAcceptSentFailed : NotificationCenter.localTordRequestedSkipDeclineSentFailed, gameId));
                            });
                        }
                    } catch (JSONException e) {
                        // Malformed or missing response fields are recorded in Crashlytics and
                        // reach the user the same way as a server rejection.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), accepted == 1 ? R.string.into_toast_dare_skip_accept_failed
                                    : R.string.into_toast_dare_skip_decline_failed, Toast.LENGTH_SHORT).show();

                            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(accepted == 1 ? NotificationCenter.localTordRequestedSkipAcceptSentFailed : NotificationCenter.localTordRequestedSkipDeclineSentFailed, gameId));
                        });
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Transport failure: the error text is not used, and the user sees the same
                    // toast as for the other failures.
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), accepted == 1 ? R.string.into_toast_dare_skip_accept_failed
                                : R.string.into_toast_dare_skip_decline_failed, Toast.LENGTH_SHORT).show();

                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(accepted == 1 ? NotificationCenter.localTordRequestedSkipAcceptSentFailed : NotificationCenter.localTordRequestedSkipDeclineSentFailed, gameId));
                    });
                }
            });
        } catch (Exception e) {
            // This catches anything thrown while building or running the request that the
            // callbacks do not handle themselves, and reports it the same way.
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), accepted == 1 ? R.string.into_toast_dare_skip_accept_failed
                        : R.string.into_toast_dare_skip_decline_failed, Toast.LENGTH_SHORT).show();

                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(accepted == 1 ? NotificationCenter.localTordRequestedSkipAcceptSentFailed : NotificationCenter.localTordRequestedSkipDeclineSentFailed, gameId));
            });
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // Missing input keys default to 0, so an absent accepted flag is handled as a decline and
        // an absent game id targets game 0.
        int gameId = getInputData().getInt("gameId", 0);
        int accepted = getInputData().getInt("accepted", 0);
        sendRequest(gameId, accepted);
        // Success is returned whatever the request's outcome, so WorkManager does not retry.
        // Failures show only through the toasts and notifications.
        return Result.success();
    }
}
