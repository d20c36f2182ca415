/*
 * Sends a truth answer for a game to the app server and applies the result to the local game row
 * and the UI. doWork passes its inputs to sendRequest, which calls the server synchronously
 * through request.executeSync. The response listener either updates the turn, timing and flag
 * columns and posts success notifications, or sets the answer status to -1 and posts failure
 * notifications. There is no retry, and the work result is success in every case.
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

public class SendTordAnswerTruthService extends Worker {

    public SendTordAnswerTruthService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // gameId defaults to 0 and answerTruth to null when their keys are absent, and neither is
        // checked before sending.
        int gameId = getInputData().getInt("gameId", 0);
        String answerTruth = getInputData().getString("answerTruth");
        sendRequest(gameId, answerTruth);
        return Result.success();
    }

    /**
     * A network failure, a success flag other than 1, a JSON error and any other exception each
     * set the truth status to -1, then show the failure toast and post the sent-failed and
     * list-refresh notifications.
     */
    private void sendRequest(int gameId, String answer) {
        SqlHelper helper = SqlHelper.getInstance(getApplicationContext());
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "tordAnswerTruth");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appKey", "APP_KEY_PLACEHOLDER");
            requestParams.add("gameId", String.valueOf(gameId));
            requestParams.add("answer", answer);
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onFailure(String errorMessage) {
                    helper.updateGameAnswerTruthStatus(gameId, -1);
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_truth_answered_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerTruthSentFailed, gameId);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                    });
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Holds the UI action. On success it first holds the badge update, which
                        // is posted at once, and is then reassigned to the success notifications
                        // posted after the branch. On a failed flag it holds the failure toast and
                        // notifications.
                        Runnable successRunnable;
                        int success = response.getInt("success");
                        if (success == 1) {
                            // A reported push failure with a non-empty gcmParams string schedules
                            // a resend worker.
                            if (response.has("gcmSuccess")) {
                                int gcmSuccess = response.getInt("gcmSuccess");
                                if (gcmSuccess == 0) {
                                    String gcmJsonParams = response.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmJsonParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmJsonParams);
                                    }
                                }
                            }
                            TordObject tordObject = helper.getTordObjectByGameId(gameId);
                            // If there is no local game row, this returns before any status
                            // change, so the UI gets neither a success nor a failure event.
                            if (tordObject == null) {
                                return;
                            }
                            // For mirrored-waiting games, the flag is cleared and the turn stays
                            // away from the recipients. Otherwise the recipients get the turn, the
                            // ping time is set 1,200,000 ahead of now, and a non-empty session id
                            // schedules a turn sync.
                            int mirrorRecipientWaiting = tordObject.getGameMirroredRecipientWaiting();
                            if (mirrorRecipientWaiting == 1) {
                                helper.updateMirroredRecipientWaiting(gameId, 0);
                                helper.updateRecipientsTurn(gameId, 0);
                            } else {
                                helper.updateRecipientsTurn(gameId, 1);
                                helper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 1200000);

                                String sessionId = tordObject.getTordSessionId();
                                if (!TextUtils.isEmpty(sessionId)) {
                                    WorkLauncher.scheduleSyncTordTurn(sessionId);
                                }
                            }
                            // After the turn update, the last-updated time is refreshed, the
                            // time-limit and skip flags are reset, the truth status becomes 1, and
                            // the skip-request flag is cleared.
                            helper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            helper.updateTimeLimitReached(gameId, 0);
                            helper.updateSkipThisQuestion(gameId, 0);
                            helper.updateGameAnswerTruthStatus(gameId, 1);
                            helper.updateRequestSkipUsed(gameId, 0);
                            // A positive unread count is saved as the badge counter and triggers a
                            // badge update; zero removes the preference and clears the badge.
                            int counter = helper.getTordObjectsUnreadMessages();
                            if (counter > 0) {
                                Prefs.putInt("userBadgeTordCounter", counter);
                                successRunnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge);
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                successRunnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge);
                            }
                            AndroidUtilities.runOnUIThread(successRunnable);
                            successRunnable = () -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerTruthSentSuccess, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            };
                        } else {
                            helper.updateGameAnswerTruthStatus(gameId, -1);
                            successRunnable = () -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_truth_answered_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerTruthSentFailed, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            };
                        }
                        // Both branches assign successRunnable, so whichever one ran, its runnable
                        // is posted here.
                        AndroidUtilities.runOnUIThread(successRunnable);
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        helper.updateGameAnswerTruthStatus(gameId, -1);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_truth_answered_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerTruthSentFailed, gameId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                        });
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            helper.updateGameAnswerTruthStatus(gameId, -1);
            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_truth_answered_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerTruthSentFailed, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
            });
        }
    }
}
