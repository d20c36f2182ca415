/*
 * Sends a player's truth-or-dare choice for one game to the server in the background and records
 * the result locally. doWork reads gameId and tordChoice and passes them to sendRequest, which
 * issues a tordMakeChoice request through request.executeSync. On success the listener takes one
 * of two branches, chosen by the game's mode and play style. One branch stores the server-supplied
 * truth or dare text in the received-choice slots; the other hands the turn to the recipient and
 * schedules a turn sync. Both branches then set the choice status to 1, refresh the badge and post
 * success events. The failure paths set the choice status to -1, show a toast and post the failed
 * and refresh events on the UI thread.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendTordChoiceService extends Worker {

    public SendTordChoiceService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Always returns success, so WorkManager never retries; the outcome is kept in the game's
     * choice response status.
     */
    @Override
    public Result doWork() {
        Data data = getInputData();
        int gameId = data.getInt("gameId", 0);
        // A value of 1 selects every truth-specific string and event below; any other value,
        // including the default 0 for a missing key, takes the dare variants.
        int tordChoice = data.getInt("tordChoice", 0);
        sendRequest(gameId, tordChoice);
        return Result.success();
    }

    private void sendRequest(final int gameId, final int tordChoice) {
        final SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "tordMakeChoice");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appKey", "YOUR_APP_KEY");

            requestParams.add("gameId", String.valueOf(gameId));
            requestParams.add("truthOrDareChoice", String.valueOf(tordChoice));
            requestParams.add("appVersionCode", String.valueOf(471));
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onFailure(String error) {
                    // A choice response status of -1 marks a failed send, and the success path
                    // sets it to 1.
                    sqlHelper.updateChoiceResponseStatus(gameId, -1);
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), tordChoice == 1 ? R.string.into_toast_dare_create_truth_failed : R.string.into_toast_dare_create_dare_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(tordChoice == 1 ? NotificationCenter.localTordCreateTruthSentFailed : NotificationCenter.localTordCreateDareSentFailed, gameId);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                    });
                }

                @Override
                public void onSuccess(JSONObject apiResponse) {
                    try {
                        Runnable runnable;
                        if (apiResponse.getInt("success") == 1) {
                            // When gcmSuccess is 0, a non-empty gcmParams is queued for resend; if
                            // gcmParams is missing, getString throws and the outer JSON catch
                            // marks the choice as failed.
                            if (apiResponse.has("gcmSuccess")
                                    && apiResponse.getInt("gcmSuccess") == 0) {
                                String gcmParams = apiResponse.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }

                            TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);
                            // With no stored row the method returns here, so no status, badge or
                            // success event is written or posted.
                            if (tordObject == null) return;
                            int gameMode = tordObject.getGameMode();
                            int gamePlayStyle = tordObject.getGamePlayStyle();
                            // Mode 2 with play style 2 takes the mirrored branch: the recipient's
                            // turn is cleared, the mirrored create turn is set, and the action
                            // becomes 4 for a truth or 5 for a dare. Any other combination takes
                            // the traditional branch with action 3.
                            if (gameMode == 2 && gamePlayStyle == 2) {
                                sqlHelper.updateRecipientsTurn(gameId, 0);

                                sqlHelper.updateMirroredRecipientCreateTordTurn(gameId, 1);

                                sqlHelper.updateTordAction(gameId, tordChoice == 1 ? 4 : 5);

                                // Only the first element of truthsAndDares is used. A missing key
                                // or an empty array leaves the ask text and the received counter
                                // unchanged.
                                if (apiResponse.has("truthsAndDares")) {
                                    try {
                                        JSONArray jsonArray = apiResponse.getJSONArray("truthsAndDares");
                                        if (jsonArray.length() > 0) {
                                            String apiText = jsonArray.getString(0);

                                            if (tordChoice == 1) {
                                                sqlHelper.updateAskTruthText(gameId, apiText);
                                            } else {
                                                sqlHelper.updateAskDareText(gameId, apiText);
                                            }

                                            // The counter comes from the row loaded before this
                                            // update and chooses the received slot. For example, a
                                            // stored 1 becomes 2, and slot 2 records tordChoice
                                            // and the text. From 4 upward only the counter is
                                            // saved.
                                            int gameChoiceReceived = tordObject.getGameChoiceReceivedCounter() + 1;
                                            sqlHelper.updateGameChoiceReceivedCounter(gameId, gameChoiceReceived);

                                            if (gameChoiceReceived == 1) {
                                                sqlHelper.updateRecipientGameChoiceReceived1(gameId, tordChoice);
                                                sqlHelper.updateRecipientGameChoiceTextReceived1(gameId, apiText);
                                            } else if (gameChoiceReceived == 2) {
                                                sqlHelper.updateRecipientGameChoiceReceived2(gameId, tordChoice);
                                                sqlHelper.updateRecipientGameChoiceTextReceived2(gameId, apiText);
                                            } else if (gameChoiceReceived == 3) {
                                                sqlHelper.updateRecipientGameChoiceReceived3(gameId, tordChoice);
                                                sqlHelper.updateRecipientGameChoiceTextReceived3(gameId, apiText);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // This catch only prints the trace, so a malformed array
                                        // still falls through to the shared success updates below.
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // The turn sync is scheduled only in this traditional branch, and
                                // only when the row has a non-empty session id. The ping time is
                                // pushed 1,200,000 past the current time in getCurrentTime's
                                // units.
                                sqlHelper.updateTraditionalRecipientCreateTordTurn(gameId, 1);
                                sqlHelper.updateRecipientsTurn(gameId, 1);
                                sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 1200000L);
                                sqlHelper.updateTordAction(gameId, 3);
                                if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                                    WorkLauncher.scheduleSyncTordTurn(tordObject.getTordSessionId());
                                }
                            }

                            // These updates run after either branch and record the choice and its
                            // success status for the game.
                            sqlHelper.updateChoiceResponseStatus(gameId, 1);
                            sqlHelper.updateTordChoice(gameId, tordChoice);
                            sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());

                            // Recomputed after the writes so the badge reflects the new unread
                            // total; the count is removed from prefs when it reaches zero.
                            int tordBadge = sqlHelper.getTordObjectsUnreadMessages();
                            if (tordBadge > 0) {
                                Prefs.putInt("userBadgeTordCounter", tordBadge);
                                runnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge);
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                runnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge);
                            }
                            AndroidUtilities.runOnUIThread(runnable);

                            // The choice-specific success event goes through another runOnUIThread
                            // call, while the list refresh is posted directly inside this
                            // runnable.
                            runnable = () -> {
                                AndroidUtilities.runOnUIThread(() -> {
                                    NotificationCenter.getInstance().postNotificationName(tordChoice == 1 ? NotificationCenter.localTordCreateTruthSentSuccess : NotificationCenter.localTordCreateDareSentSuccess, gameId);
                                });

                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            };
                        } else {
                            // A success value other than 1 is handled like a transport failure,
                            // with the same status, toast and events.
                            sqlHelper.updateChoiceResponseStatus(gameId, -1);
                            runnable = () -> {
                                Toast.makeText(getApplicationContext(), tordChoice == 1 ? R.string.into_toast_dare_create_truth_failed : R.string.into_toast_dare_create_dare_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(tordChoice == 1 ? NotificationCenter.localTordCreateTruthSentFailed : NotificationCenter.localTordCreateDareSentFailed, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            };
                        }
                        AndroidUtilities.runOnUIThread(runnable);
                    } catch (JSONException e) {
                        // Reached when success or gcmSuccess is missing or not numeric, or when
                        // gcmParams is absent; the error is recorded and the choice is marked
                        // failed.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        sqlHelper.updateChoiceResponseStatus(gameId, -1);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), tordChoice == 1 ? R.string.into_toast_dare_create_truth_failed : R.string.into_toast_dare_create_dare_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(tordChoice == 1 ? NotificationCenter.localTordCreateTruthSentFailed : NotificationCenter.localTordCreateDareSentFailed, gameId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Catches any exception thrown while building or executing the request and reports it
            // the same way as the other failure paths.
            FirebaseCrashlytics.getInstance().recordException(e);
            sqlHelper.updateChoiceResponseStatus(gameId, -1);
            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), tordChoice == 1 ? R.string.into_toast_dare_create_truth_failed : R.string.into_toast_dare_create_dare_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(tordChoice == 1 ? NotificationCenter.localTordCreateTruthSentFailed : NotificationCenter.localTordCreateDareSentFailed, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
            });
        }
    }
}
