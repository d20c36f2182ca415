/*
 * Advances a Tord game to its next round. A WorkManager job reads the game id, current round and
 * an optional new content value, sends a tordNextRound request, and on a success reply rewrites
 * the local game row for the new round. The stored TordObject decides whose turn comes next and
 * whether a ping time is set and a turn-sync job scheduled. Then the round counter goes up by one
 * and every per-round reaction, rating, choice and choice-text slot is reset.
 * updateGameNextRoundStatus is the shared outcome flag, set to 1 after a completed local update
 * and to -1 on any failure path. Badge and screen-refresh events are posted on the main thread.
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
 * Stateless Worker: everything it needs comes from the input Data, from Prefs and from the local
 * SqlHelper database.
 */
public class SendTordNextRoundService extends Worker {

    public SendTordNextRoundService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Missing keys default to 0. A newContent of 0 means the stored game content is left
        // unchanged.
        int gameId = getInputData().getInt("gameId", 0);
        int currentRound = getInputData().getInt("currentRound", 0);
        int newContent = getInputData().getInt("newContent", 0);

        sendRequest(gameId, currentRound, newContent);
        // Success is returned whatever the server answered, so WorkManager does not retry. The
        // real outcome is stored through updateGameNextRoundStatus instead.
        return Result.success();
    }

    private void sendRequest(int gameId, int round, int newContent){
        // Fetched before the try so the listener callbacks and the outer catch can all write the
        // failure status.
        SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordNextRound");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("gameId", String.valueOf(gameId));
            // round is the currentRound input. The local new round is computed later from the
            // stored row, not from this value.
            params.add("round", String.valueOf(round));
            // Sent even when it is 0, while the local content update below is skipped for 0.
            params.add("gameContent", String.valueOf(newContent));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Only a success value of 1 applies the round change. Any other value, a
                        // JSON error or a transport failure sets the next-round status to -1 and
                        // posts localTordNextRoundSentFailed.
                        if (response.getInt("success") == 1) {

                            //Check gcm push transmission
                            if (response.has("gcmSuccess")) {
                                // If the push send failed (gcmSuccess 0) and non-empty gcmParams
                                // came back, a resend job is queued. A missing gcmParams key
                                // throws into the JSON catch before any local write.
                                if (response.getInt("gcmSuccess") == 0) {
                                    String gcmParams = response.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }

                            // The game is read from the local database only after the server
                            // accepted. If no row exists, the method returns here, so no status,
                            // badge or notification is written for this game.
                            TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);
                            if(tordObject == null){
                                return;
                            }

                            // This runs before the turn logic, which keeps reading the TordObject
                            // loaded above rather than the updated content.
                            if(newContent != 0){
                                sqlHelper.updateGameContent(gameId, newContent);
                            }

                            // Game mode 2 with play style 2 reads the mirrored create-turn flag;
                            // every other combination reads the traditional one. Apart from that
                            // flag, the two branches make the same writes.
                            if(tordObject.getGameMode() == 2 && tordObject.getGamePlayStyle() == 2){
                                // A flag of 0 sets the action to 2 and lets the recipient's ready
                                // flag pick the turn. Example: ready 0 gives turn 1, a ping time
                                // of now plus 1200000, and a sync job if a session id exists.
                                // Ready 1 gives turn 0 and skips the ping and the sync.
                                if(tordObject.getGameMirroredRecipientCreateTordTurn() == 0){
                                    sqlHelper.updateTordAction(gameId, 2);
                                    sqlHelper.updateRecipientsTurn(gameId, (tordObject.getGameRecipientReadyForNextRound() == 1 ? 0 : 1)); // If recipient is ready then same turn goes to local user else turn is going to recipient
                                    if(tordObject.getGameRecipientReadyForNextRound() != 1){
                                        // The ping time is the current time from getCurrentTime
                                        // plus the fixed offset 1200000.
                                        sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 1200000L);
                                        // The sync job is scheduled only for a non-empty session
                                        // id. When the id is null or empty, the ping time is still
                                        // set.
                                        if(!TextUtils.isEmpty(tordObject.getTordSessionId())){
                                            WorkLauncher.scheduleSyncTordTurn(tordObject.getTordSessionId());
                                        }
                                    }
                                }else{
                                    // A non-zero create-turn flag always gives the turn to the
                                    // recipient (1) and sets the ping time, whatever the ready
                                    // flag holds.
                                    sqlHelper.updateRecipientsTurn(gameId, 1);
                                    sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 1200000L);
                                    if(!TextUtils.isEmpty(tordObject.getTordSessionId())){
                                        WorkLauncher.scheduleSyncTordTurn(tordObject.getTordSessionId());
                                    }
                                }
                            }else {
                                // Same rules as the mirrored branch, keyed on the traditional
                                // create-turn flag.
                                if(tordObject.getGameTraditionalRecipientCreateTordTurn() == 0){
                                    sqlHelper.updateTordAction(gameId, 2);
                                    sqlHelper.updateRecipientsTurn(gameId, (tordObject.getGameRecipientReadyForNextRound() == 1 ? 0 : 1)); // If recipient is ready then same turn goes to local user else turn is going to recipient
                                    if(tordObject.getGameRecipientReadyForNextRound() != 1){
                                        sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 1200000L);
                                        if(!TextUtils.isEmpty(tordObject.getTordSessionId())){
                                            WorkLauncher.scheduleSyncTordTurn(tordObject.getTordSessionId());
                                        }
                                    }
                                }else{
                                    sqlHelper.updateRecipientsTurn(gameId, 1);
                                    sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 1200000L);
                                    if(!TextUtils.isEmpty(tordObject.getTordSessionId())){
                                        WorkLauncher.scheduleSyncTordTurn(tordObject.getTordSessionId());
                                    }
                                }
                            }
                            // The new round comes from the stored row: a stored round of 3 becomes
                            // 4, even if the currentRound input differed.
                            sqlHelper.updateTordRound(gameId, tordObject.getRound()+1);
                            // The five received reaction slots are cleared for the new round.
                            // Reactions and choices reset to 0, texts to empty strings, and
                            // ratings to -1 rather than 0.
                            sqlHelper.updateRecipientGameReactionReceived1(gameId, 0);
                            sqlHelper.updateRecipientGameReactionReceived2(gameId, 0);
                            sqlHelper.updateRecipientGameReactionReceived3(gameId, 0);
                            sqlHelper.updateRecipientGameReactionReceived4(gameId, 0);
                            sqlHelper.updateRecipientGameReactionReceived5(gameId, 0);
                            sqlHelper.updateTordGameReactionmessageReceived1(gameId, "");
                            sqlHelper.updateTordGameReactionmessageReceived2(gameId, "");
                            sqlHelper.updateTordGameReactionmessageReceived3(gameId, "");
                            sqlHelper.updateTordGameReactionmessageReceived4(gameId, "");
                            sqlHelper.updateTordGameReactionmessageReceived5(gameId, "");
                            sqlHelper.updateRecipientGameRateReceived1(gameId, -1);
                            sqlHelper.updateRecipientGameRateReceived2(gameId, -1);
                            sqlHelper.updateRecipientGameRateReceived3(gameId, -1);
                            sqlHelper.updateRecipientGameRateReceived4(gameId, -1);
                            sqlHelper.updateRecipientGameRateReceived5(gameId, -1);
                            // The same reset for the five slots this user sent.
                            sqlHelper.updateRecipientGameReactionSent1(gameId, 0);
                            sqlHelper.updateRecipientGameReactionSent2(gameId, 0);
                            sqlHelper.updateRecipientGameReactionSent3(gameId, 0);
                            sqlHelper.updateRecipientGameReactionSent4(gameId, 0);
                            sqlHelper.updateRecipientGameReactionSent5(gameId, 0);
                            sqlHelper.updateTordGameReactionmessage1(gameId, "");
                            sqlHelper.updateTordGameReactionmessage2(gameId, "");
                            sqlHelper.updateTordGameReactionmessage3(gameId, "");
                            sqlHelper.updateTordGameReactionmessage4(gameId, "");
                            sqlHelper.updateTordGameReactionmessage5(gameId, "");
                            sqlHelper.updateRecipientGameRateSent1(gameId, -1);
                            sqlHelper.updateRecipientGameRateSent2(gameId, -1);
                            sqlHelper.updateRecipientGameRateSent3(gameId, -1);
                            sqlHelper.updateRecipientGameRateSent4(gameId, -1);
                            sqlHelper.updateRecipientGameRateSent5(gameId, -1);
                            // Choice slots and their counters are reset for both directions,
                            // received first and then sent.
                            sqlHelper.updateRecipientGameChoiceReceived1(gameId, 0);
                            sqlHelper.updateRecipientGameChoiceReceived2(gameId, 0);
                            sqlHelper.updateRecipientGameChoiceReceived3(gameId, 0);
                            sqlHelper.updateRecipientGameChoiceReceived4(gameId, 0);
                            sqlHelper.updateRecipientGameChoiceReceived5(gameId, 0);
                            sqlHelper.updateGameChoiceReceivedCounter(gameId, 0);
                            sqlHelper.updateRecipientGameChoiceTextReceived1(gameId, "");
                            sqlHelper.updateRecipientGameChoiceTextReceived2(gameId, "");
                            sqlHelper.updateRecipientGameChoiceTextReceived3(gameId, "");
                            sqlHelper.updateRecipientGameChoiceTextReceived4(gameId, "");
                            sqlHelper.updateRecipientGameChoiceTextReceived5(gameId, "");
                            sqlHelper.updateRecipientGameChoiceSent1(gameId, 0);
                            sqlHelper.updateRecipientGameChoiceSent2(gameId, 0);
                            sqlHelper.updateRecipientGameChoiceSent3(gameId, 0);
                            sqlHelper.updateRecipientGameChoiceSent4(gameId, 0);
                            sqlHelper.updateRecipientGameChoiceSent5(gameId, 0);
                            sqlHelper.updateGameChoiceSentCounter(gameId, 0);
                            sqlHelper.updateRecipientGameChoiceTextSent1(gameId, "");
                            sqlHelper.updateRecipientGameChoiceTextSent2(gameId, "");
                            sqlHelper.updateRecipientGameChoiceTextSent3(gameId, "");
                            sqlHelper.updateRecipientGameChoiceTextSent4(gameId, "");
                            sqlHelper.updateRecipientGameChoiceTextSent5(gameId, "");
                            // Clears the from-random flag and the confetti-shown flag so the new
                            // round starts with both at 0.
                            sqlHelper.updateGameFromRandom(gameId, 0);
                            sqlHelper.updateNextRoundCompletedConfettiShown(gameId, 0);

                            // Status 1 is written only after the turn update, the round increment
                            // and all the resets have run.
                            sqlHelper.updateGameNextRoundStatus(gameId, 1);
                            // The tab badge is recomputed from the database after the update. A
                            // positive count is saved in Prefs and the badge shown; zero or less
                            // removes the pref and clears the badge.
                            int count = sqlHelper.getTordObjectsUnreadMessages();
                            if (count > 0) {
                                Prefs.putInt("userBadgeTordCounter", count);
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge));
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge));
                            }

                            AndroidUtilities.runOnUIThread(() -> {
                                // Both events carry gameId so listeners can pick out the game that
                                // changed.
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordNextRoundSentSuccess, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            });
                        }else {
                            // A rejected request leaves the stored round, turn and slots untouched
                            // and only sets the status to -1.
                            sqlHelper.updateGameNextRoundStatus(gameId, -1);
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_continue_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordNextRoundSentFailed, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            });
                        }
                    }catch (JSONException ex){
                        // Every JSON read comes before the database writes, so when this catch
                        // runs, the round, turn and slot writes have not been made.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        sqlHelper.updateGameNextRoundStatus(gameId, -1);

                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_continue_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordNextRoundSentFailed, gameId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                        });
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Transport failure: the error text is ignored, and the result is the same as
                    // a rejected reply, with status -1, the failure toast and the failure events.
                    sqlHelper.updateGameNextRoundStatus(gameId, -1);
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_continue_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordNextRoundSentFailed, gameId);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                    });
                }
            });
        }catch (Exception ex){
            // Handles anything thrown while building or sending the request the same way as
            // onFailure, and also records it in Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(ex);
            sqlHelper.updateGameNextRoundStatus(gameId, -1);
            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_continue_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordNextRoundSentFailed, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
            });
        }
    }
}
