/*
 * Submits a truth question for one game to the server in the background, then updates the local
 * database and UI to match the answer. doWork reads gameId, tordQuestion and tordSubmitted from
 * the input Data and passes them to sendRequest, which builds a tordAskTruth request and runs it
 * through request.executeSync with a listener. When the response has a success flag of 1, the
 * listener rewrites the game's turn, question, timing and sent-choice columns, may schedule a GCM
 * resend and a turn sync, refreshes the tab badge and posts success events. The failure paths
 * (transport error, a success value other than 1, a JSON error, or any other exception) set the
 * submit status to -1, show a toast and post the failed and list-refresh events on the UI thread.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.work.Data;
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

public class SendTordAskTruthService extends Worker {

    public SendTordAskTruthService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns success whatever the request outcome, so WorkManager does not retry this work; the
     * outcome is kept in the game's submit status instead. A missing gameId reads as 0 and a
     * missing tordSubmitted flag as false.
     */
    @Override
    public Result doWork() {
        Data data = getInputData();
        int gameId = data.getInt("gameId", 0);
        // Null when the key is absent; String.valueOf below then sends the four-character text
        // "null" as the question.
        String tordQuestion = data.getString("tordQuestion");
        boolean tordSubmitted = data.getBoolean("tordSubmitted", false);
        sendRequest(gameId, tordQuestion, tordSubmitted);
        return Result.success();
    }

    private void sendRequest(final int gameId, final String tordQuestion, final boolean tordSubmitted) {
        // Held in a final local so the listener callbacks can write the outcome for this gameId.
        final SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "tordAskTruth");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appKey", "YOUR_APP_KEY");

            requestParams.add("gameId", String.valueOf(gameId));
            requestParams.add("question", String.valueOf(tordQuestion));
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onFailure(String error) {
                    // A submit status of -1 marks a failed send; the success path sets it to 1.
                    sqlHelper.updateGameSubmitStatus(gameId, -1);
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_truth_submit_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentFailed, gameId);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                    });
                }

                @Override
                public void onSuccess(JSONObject apiResponse) {
                    try {
                        Runnable runnable;
                        if (apiResponse.getInt("success") == 1) {
                            // The flag only decides whether the confirmation toast appears; the
                            // database updates below run either way.
                            if (tordSubmitted) {
                                AndroidUtilities.runOnUIThread(() ->
                                        Toast.makeText(getApplicationContext(), R.string.into_toast_submit_truth, Toast.LENGTH_SHORT).show());
                            }

                            // When gcmSuccess is 0, the returned gcmParams are handed to the
                            // resend job unless empty. If gcmParams is absent, getString throws
                            // JSONException, and the catch below marks the game as failed even
                            // though the server reported success.
                            if (apiResponse.has("gcmSuccess")
                                    && apiResponse.getInt("gcmSuccess") == 0) {
                                String gcmParams = apiResponse.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }

                            // Resets the per-question state: the turn passes to the recipient, the
                            // ping time becomes the current time plus 1,200,000 in
                            // getCurrentTime's units, and the skips, shuffle count and reaction
                            // message are cleared.
                            sqlHelper.updateRecipientsTurn(gameId, 1);
                            sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 1200000L);
                            sqlHelper.updateAskTruthText(gameId, tordQuestion);
                            sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            sqlHelper.updateRecipientSkipsUsedThisQuestion(gameId, 0);
                            sqlHelper.updateGameSubmitStatus(gameId, 1);
                            sqlHelper.updateTordGameShuffleCount(gameId, 0);
                            sqlHelper.updateTordGameReactionmessage(gameId, "");
                            sqlHelper.updateTordGameReactionmessageViewed(gameId, 0);

                            // With no stored row the method returns here, so the sent counter,
                            // badge and success events are skipped, although the updates above
                            // have already been written.
                            TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);
                            if (tordObject == null) return;

                            if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                                WorkLauncher.scheduleSyncTordTurn(tordObject.getTordSessionId());
                            }

                            // The stored counter chooses which sent slot records this question:
                            // for example 0 becomes 1 and fills slot 1, and 2 becomes 3 and fills
                            // slot 3. From 4 upward the counter is saved but no slot changes.
                            int gameChoiceSentCounter = tordObject.getGameChoiceSentCounter();
                            gameChoiceSentCounter += 1;

                            sqlHelper.updateGameChoiceSentCounter(gameId, gameChoiceSentCounter);

                            if (gameChoiceSentCounter == 1) {
                                sqlHelper.updateRecipientGameChoiceSent1(gameId, 1);
                                sqlHelper.updateRecipientGameChoiceTextSent1(gameId, tordQuestion);
                            } else if (gameChoiceSentCounter == 2) {
                                sqlHelper.updateRecipientGameChoiceSent2(gameId, 1);
                                sqlHelper.updateRecipientGameChoiceTextSent2(gameId, tordQuestion);
                            } else if (gameChoiceSentCounter == 3) {
                                sqlHelper.updateRecipientGameChoiceSent3(gameId, 1);
                                sqlHelper.updateRecipientGameChoiceTextSent3(gameId, tordQuestion);
                            }

                            // The badge count is recomputed from the database after the updates,
                            // so the stored pref and the posted event match the new unread total.
                            int tordBadge = sqlHelper.getTordObjectsUnreadMessages();
                            if (tordBadge > 0) {
                                Prefs.putInt("userBadgeTordCounter", tordBadge);
                                runnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge);
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                runnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge);
                            }
                            // The badge event is posted now; the variable is then reused for the
                            // success events, which the shared call after the if/else posts.
                            AndroidUtilities.runOnUIThread(runnable);

                            runnable = () -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentSuccess, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            };

                        } else {
                            sqlHelper.updateGameSubmitStatus(gameId, -1);
                            runnable = () -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_truth_submit_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentFailed, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            };
                        }
                        AndroidUtilities.runOnUIThread(runnable);
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        sqlHelper.updateGameSubmitStatus(gameId, -1);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_truth_submit_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentFailed, gameId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                        });
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            sqlHelper.updateGameSubmitStatus(gameId, -1);
            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), R.string.into_toast_truth_submit_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentFailed, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
            });
        }
    }
}
