/*
 * Sends the user's truth-or-dare choice for one game to the server as a WorkManager job, then
 * copies the result into the local database and tells the UI. doWork reads gameId and tordChoice
 * from the input data. It skips the request when the local row already shows choice response
 * status 1, and otherwise calls sendRequest. On success, sendRequest updates turn flags, the
 * action code, the received-choice slots and the badge through SqlHelper, branching on mirrored
 * versus traditional play style; on any failure it sets the status to -1 and posts failure
 * notifications. Toasts and notifications are posted through AndroidUtilities.runOnUIThread
 * because doWork runs off the main thread.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendTordChoiceServiceBg extends Worker {

    public SendTordChoiceServiceBg(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    /**
     * One SqlHelper instance is shared by both listener callbacks. Status -1 marks a failed send
     * and 1 a confirmed one, and doWork reads it to decide whether to send again. A tordChoice of
     * 1 is treated as truth and any other value as dare when picking toast strings and
     * notification ids.
     */
    private void sendRequest(int gameId, int tordChoice, String fileName) {
        SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());

        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordMakeChoice");
            // If no userKey is stored, null is passed as the value.
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("gameId", String.valueOf(gameId));
            params.add("truthOrDareChoice", String.valueOf(tordChoice));
            params.add("appVersionCode", String.valueOf(471));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(String message) {
                    // Transport failure: the status becomes -1 rather than 1, so a later doWork
                    // run for this game sends the choice again. Listeners get the matching failed
                    // notification and a refresh request for this game's row.
                    sqlHelper.updateChoiceResponseStatus(gameId, -1);
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(SendTordChoiceServiceBg.this.getApplicationContext(), tordChoice == 1 ? R.string.into_toast_dare_create_truth_failed : R.string.into_toast_dare_create_dare_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(tordChoice == 1 ? NotificationCenter.localTordCreateTruthSentFailed : NotificationCenter.localTordCreateDareSentFailed, gameId);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                    });
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        Runnable runnable;

                        // Any success value other than 1 goes to the else branch below and is
                        // handled like a failure.
                        if (response.getInt("success") == 1) {

                            // resend push notification if gcm delivery failed
                            if (response.has("gcmSuccess") && response.getInt("gcmSuccess") == 0) {
                                // If gcmSuccess is 0 but gcmParams is absent, getString throws and
                                // the outer JSONException handler reports the whole choice as
                                // failed.
                                String gcmParams = response.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }

                            // The row is read again after the server call, so the received counter
                            // below starts from the value stored now.
                            TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);
                            // With no local row the handler returns here, before the status, badge
                            // and UI updates below.
                            if (tordObject == null) return;

                            // Only gameMode 2 together with gamePlayStyle 2 takes the mirrored
                            // branch; every other pair, including mode 2 with another style, goes
                            // to the traditional branch.
                            int gameMode = tordObject.getGameMode();
                            int gamePlayStyle = tordObject.getGamePlayStyle();

                            if (gameMode == 2 && gamePlayStyle == 2) { // mirrored play style
                                // toggle 0
                                sqlHelper.updateRecipientsTurn(gameId, 0);

                                // update recipient turn
                                sqlHelper.updateMirroredRecipientCreateTordTurn(gameId, 1);

                                // update tord action
                                sqlHelper.updateTordAction(gameId, tordChoice == 1 ? 4 : 5);

                                // store truth/dare text
                                if (response.has("truthsAndDares")) {
                                    try {
                                        // Only the first element is stored. An empty array leaves
                                        // the text, the counter and the received slots unchanged.
                                        JSONArray array = response.getJSONArray("truthsAndDares");
                                        if (array.length() > 0) {
                                            String text = array.getString(0);
                                            if (tordChoice == 1) sqlHelper.updateAskTruthText(gameId, text);
                                            else sqlHelper.updateAskDareText(gameId, text);

                                            // The counter picks which of three recipient slots
                                            // gets this choice and its text. A stored 0 becomes 1
                                            // and fills slot 1, a stored 2 becomes 3 and fills
                                            // slot 3, and a stored 3 becomes 4, which is saved but
                                            // fills no slot.
                                            int gameChoiceReceivedCounter = tordObject.getGameChoiceReceivedCounter() + 1;
                                            sqlHelper.updateGameChoiceReceivedCounter(gameId, gameChoiceReceivedCounter);

                                            if (gameChoiceReceivedCounter == 1) {
                                                sqlHelper.updateRecipientGameChoiceReceived1(gameId, tordChoice);
                                                sqlHelper.updateRecipientGameChoiceTextReceived1(gameId, text);
                                            } else if (gameChoiceReceivedCounter == 2) {
                                                sqlHelper.updateRecipientGameChoiceReceived2(gameId, tordChoice);
                                                sqlHelper.updateRecipientGameChoiceTextReceived2(gameId, text);
                                            } else if (gameChoiceReceivedCounter == 3) {
                                                sqlHelper.updateRecipientGameChoiceReceived3(gameId, tordChoice);
                                                sqlHelper.updateRecipientGameChoiceTextReceived3(gameId, text);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A malformed array only skips the text and slot updates.
                                        // The turn and action writes above are already done, and
                                        // the send is still marked successful below.
                                        e.printStackTrace();
                                    }
                                }
                            } else { // traditional play style
                                // toggle 1
                                sqlHelper.updateTraditionalRecipientCreateTordTurn(gameId, 1);

                                // toggle 1
                                sqlHelper.updateRecipientsTurn(gameId, 1);

                                // set time for pinging the sender
                                sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 1200000L);

                                // update tord action
                                sqlHelper.updateTordAction(gameId, 3);

                                // schedule check game turn info
                                if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                                    // The traditional branch above sets both turn flags to 1,
                                    // action code 3, and a ping time of the current time plus
                                    // 1200000. A turn sync is scheduled only when the game already
                                    // has a session id.
                                    WorkLauncher.scheduleSyncTordTurn(tordObject.getTordSessionId());
                                }
                            }

                            // These three writes run for both play styles. Status 1 makes doWork
                            // skip this game on any later run.
                            sqlHelper.updateChoiceResponseStatus(gameId, 1);
                            sqlHelper.updateTordChoice(gameId, tordChoice);
                            sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());

                            // get number of waiting replies
                            int numberOfWaitingReplies = sqlHelper.getTordObjectsUnreadMessages();
                            // The badge count is read again from the database rather than
                            // incremented. A positive count is stored and the tab badge updated;
                            // zero or less removes the pref and clears the badge.
                            if (numberOfWaitingReplies > 0) {
                                Prefs.putInt("userBadgeTordCounter", numberOfWaitingReplies);
                                runnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge);
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                runnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge);
                            }
                            AndroidUtilities.runOnUIThread(runnable);

                            // The success runnable is only built here; it is posted once at the
                            // shared runOnUIThread call after the branches, as is the rejection
                            // runnable.
                            runnable = () -> {
                                Toast.makeText(SendTordChoiceServiceBg.this.getApplicationContext(), R.string.into_toast_dare_create_success, Toast.LENGTH_SHORT).show();
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(tordChoice == 1 ? NotificationCenter.localTordCreateTruthSentSuccess : NotificationCenter.localTordCreateDareSentSuccess, gameId));
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            };

                        } else {
                            // The server answered with a success value other than 1, so the status
                            // is set to -1 as for a transport failure.
                            sqlHelper.updateChoiceResponseStatus(gameId, -1);

                            runnable = () -> {
                                Toast.makeText(SendTordChoiceServiceBg.this.getApplicationContext(), tordChoice == 1 ? R.string.into_toast_dare_create_truth_failed : R.string.into_toast_dare_create_dare_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(tordChoice == 1 ? NotificationCenter.localTordCreateTruthSentFailed : NotificationCenter.localTordCreateDareSentFailed, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            };
                        }

                        AndroidUtilities.runOnUIThread(runnable);
                    } catch (JSONException e) {
                        // Reached when success is missing or not an int, or another field read
                        // outside the inner array handler fails. The error is logged to
                        // Crashlytics and the send is reported as a failed choice.
                        FirebaseCrashlytics.getInstance().recordException(e);

                        sqlHelper.updateChoiceResponseStatus(gameId, -1);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(SendTordChoiceServiceBg.this.getApplicationContext(), tordChoice == 1 ? R.string.into_toast_dare_create_truth_failed : R.string.into_toast_dare_create_dare_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(tordChoice == 1 ? NotificationCenter.localTordCreateTruthSentFailed : NotificationCenter.localTordCreateDareSentFailed, gameId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while building or running the request and reports it as a
            // failed send with status -1.
            FirebaseCrashlytics.getInstance().recordException(e);

            sqlHelper.updateChoiceResponseStatus(gameId, -1);
            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), tordChoice == 1 ? R.string.into_toast_dare_create_truth_failed : R.string.into_toast_dare_create_dare_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(tordChoice == 1 ? NotificationCenter.localTordCreateTruthSentFailed : NotificationCenter.localTordCreateDareSentFailed, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
            });
        }
    }


    @NonNull
    @Override
    public Result doWork() {
        // get input parameters
        int gameId = getInputData().getInt("gameId", 0);
        int tordChoice = getInputData().getInt("tordChoice", 0);
        String fileName = getInputData().getString("fileName");

        SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());

        // get tord object
        TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);
        // This check stops a choice the server already confirmed from being sent twice. A missing
        // row, or any other status, still sends.
        if (tordObject != null && tordObject.getChoiceResponseStatus() == 1) { // already sent - do nothing
            return Result.success();
        }

        sendRequest(gameId, tordChoice, fileName);

        // Success is returned whatever the request outcome, so WorkManager does not retry.
        // Failures show up only through the -1 status and the UI notifications.
        return Result.success();
    }
}
