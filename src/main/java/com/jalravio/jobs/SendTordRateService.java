/*
 * Runs as a WorkManager worker that sends the user's rating and reaction for one round of a game,
 * then advances the stored game state to match. doWork applies a global five-second throttle kept
 * in Prefs, reads the round's values and calls sendRequest. On a server success, sendRequest files
 * the rating into one of three round slots, resets per-round fields and counts completed turns. It
 * then decides whose turn is next or whether the game is over, with a separate branch for mirrored
 * games. Every failure path sets the game's rate status to -1, shows the rate-failed toast and
 * posts localTordRateSentFailed.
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

public class SendTordRateService extends Worker {
    public SendTordRateService(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        // The throttle is global, not per game: only one rate request may start in any 5 s window.
        // For example, a run at 10,000 ms stores 15,000; a run at 12,000 is deferred and retried
        // later by the scheduler; a run at 15,000 goes ahead.
        long currentTime = AndroidUtilities.getCurrentTime();

        // The stored value is the earliest time a new request may start. It defaults to 0, so a
        // run with no stored value proceeds.
        long tordRateRequestSentTimeOut = Prefs.getLong("tordRateRequestSentTimeOut", 0);

        // Result.retry hands the same work request, with its input data, back to WorkManager to
        // run again after its backoff. The new timeout is written before the request is sent, so
        // even a run that then fails blocks other rate jobs for the next 5 seconds.
        if (currentTime < tordRateRequestSentTimeOut) {
            //wait till timeout ends
            return Result.retry();
        } else {
            //set next 5 secs
            Prefs.putLong("tordRateRequestSentTimeOut", currentTime + 5 * 1000);
        }


        // Missing ints default to 0 and a missing message is null. All of them are forwarded to
        // sendRequest unchanged.
        int gameId = getInputData().getInt("gameId", 0);
        int reaction = getInputData().getInt("reaction", 0);
        int rate = getInputData().getInt("rate", 0);
        int toAccountId = getInputData().getInt("toAccountId", 0);
        int newReaction = getInputData().getInt("newReaction", 0);
        String message = getInputData().getString("message");

        sendRequest(gameId, reaction, rate, toAccountId, newReaction, message);

        // Success is returned after every sent request, because sendRequest records its failures
        // in the rate status. Only the throttle path above asks WorkManager to retry.
        return Result.success();
    }


    /**
     * toAccountId is the only non-final parameter because it is used only while building the
     * request, never inside the listener.
     */
    private void sendRequest(final int gameId, final int reaction, final int rate, int toAccountId, final int newReaction, final String message) {

        // The helper is obtained before the try so that both the listener and the outer catch can
        // set the game's rate status.
        final SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());

        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordRate");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("gameId", String.valueOf(gameId));
            params.add("reaction", String.valueOf(reaction));
            params.add("text", message);
            // The rating travels as "like" and the message as "text". Both are sent as is,
            // including a default of 0 or a null message.
            params.add("like", String.valueOf(rate));
            // fromAccountId comes from Prefs and is sent as "0" when no account id is stored.
            params.add("fromAccountId", String.valueOf(Prefs.getInt("accountId", 0)));
            params.add("toAccountId", String.valueOf(toAccountId));
            params.add("newReaction", String.valueOf(newReaction));


            // onSuccess means a JSON reply arrived. Its "success" field then chooses between the
            // local update path and the -1 failure path.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject jsonResp) {
                    try {

                        if (jsonResp.getInt("success") == 1) {
                            //handle GCM
                            if (jsonResp.has("gcmSuccess") && jsonResp.getInt("gcmSuccess") == 0) {
                                // As with pings, a gcmSuccess of 0 queues a resend with the
                                // returned parameters. An absent gcmParams throws and ends in the
                                // failure catch before any game data changes.
                                String gcmParams = jsonResp.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }


                            TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);

                            // With no stored game row, the method stops here: no counters, resets,
                            // badge updates or notifications follow.
                            if (tordObject == null)
                                return;

                            // The sent counter decides which of the three round slots this rating
                            // fills. It is incremented and written first, then the row is re-read
                            // so the checks below see the stored value.
                            int gameRateSentCounter = tordObject.getGameRateSentCounter();
                            gameRateSentCounter += 1;

                            sqlHelper.updateGameRateSentCounter(gameId, gameRateSentCounter);

                            tordObject = sqlHelper.getTordObjectByGameId(gameId);

                            // A counter of 1, 2 or 3 fills the slot with that number. Any higher
                            // value stores no slot but still runs the resets below. For example, a
                            // game whose counter was 1 before this call reaches 2 and writes
                            // reaction, rate and message into slot 2.
                            if (tordObject.getGameRateSentCounter() == 1) {
                                sqlHelper.updateRecipientGameReactionSent1(gameId, reaction);
                                sqlHelper.updateRecipientGameRateSent1(gameId, rate);
                                sqlHelper.updateTordGameReactionmessage1(gameId, message);

                            } else if (tordObject.getGameRateSentCounter() == 2) {
                                sqlHelper.updateRecipientGameReactionSent2(gameId, reaction);
                                sqlHelper.updateRecipientGameRateSent2(gameId, rate);
                                sqlHelper.updateTordGameReactionmessage2(gameId, message);

                            } else if (tordObject.getGameRateSentCounter() == 3) {
                                sqlHelper.updateRecipientGameReactionSent3(gameId, reaction);
                                sqlHelper.updateRecipientGameRateSent3(gameId, rate);
                                sqlHelper.updateTordGameReactionmessage3(gameId, message);
                            }

                            // These writes refresh the last-updated time and clear the round's
                            // ready, started-first, reaction-placed and skip-history fields. They
                            // also set the rate status to 1, the value the failure paths below
                            // replace with -1.
                            sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            sqlHelper.updateGameRecipientReadyForNextRound(gameId, 0);
                            sqlHelper.updateGameNextRoundStartedFirst(gameId, 0);
                            sqlHelper.updateGameRateStatus(gameId, 1); //completed
                            sqlHelper.updateYourGameReactionPlaced(gameId, 0);
                            sqlHelper.updateGameRequestedSkipHistory(gameId, "");

                            //Reset gift stuff
                            sqlHelper.updateGiftPurchaseCompleted(gameId, 0);
                            // The gift fields and every answer-dare media field, including
                            // thumbnail, download status, retry counts and caption, go back to
                            // empty strings or 0.
                            sqlHelper.updateGiftPurchaseCompletedTimeOut(gameId, 0);
                            sqlHelper.updateAnswerDareMediaUrl(gameId, "");
                            sqlHelper.updateAnswerDareMediaFileName(gameId, "");
                            sqlHelper.updateAnswerDareMediaDownloadStatus(gameId, 0);
                            sqlHelper.updateAnswerDareMediaDownloadRetries(gameId, 0);
                            sqlHelper.updateAnswerDareVideoThumbUrl(gameId, "");
                            sqlHelper.updateAnswerDareVideoThumbFileName(gameId, "");
                            sqlHelper.updateAnswerDareVideoThumbDownloadStatus(gameId, 0);
                            sqlHelper.updateAnswerDareVideoThumbDownloadRetries(gameId, 0);
                            sqlHelper.updateAnswerDareMediaRewinded(gameId, 0);
                            sqlHelper.updateAnswerDareMediaIsMuted(gameId, 0);
                            sqlHelper.updateAnswerDareMediaIsCamera(gameId, 0);
                            sqlHelper.updateAnswerDareMediaIsVideo(gameId, 0);
                            sqlHelper.updateAnswerDareMediaOrientation(gameId, 0);
                            sqlHelper.updateAnswerDareMediaVideoDuration(gameId, 0);
                            sqlHelper.updateAnswerDareMediaCaption(gameId, "");

                            // Only the current reaction message and its viewed flag are cleared.
                            // The per-round copies written above keep their values.
                            sqlHelper.updateTordGameReactionmessage(gameId, "");
                            sqlHelper.updateTordGameReactionmessageViewed(gameId, 0);

                            // Takes the count from the row read after the sent-counter update,
                            // adds one and writes it back.
                            int acctIdCompletedTurns = tordObject.getAcctIdCompletedTurns();
                            acctIdCompletedTurns += 1;
                            sqlHelper.updateAcctIdCompletedTurns(gameId, acctIdCompletedTurns);

                            // Re-read so the end-of-game and turn checks see the new
                            // completed-turn count.
                            tordObject = sqlHelper.getTordObjectByGameId(gameId);

                            /* Both sides have completed and received all three rounds */
                            if (tordObject.getAcctIdCompletedTurns() >= 3
                                    &&
                                    tordObject.getGameRateReceivedCounter() >= 3) {

                                // With at least 3 completed turns and at least 3 received ratings,
                                // the game gets action 11 and the recipient's turn is cleared. For
                                // example, 3 and 3 qualifies, while 3 and 2 falls through to the
                                // turn logic below.
                                sqlHelper.updateTordAction(gameId, 11);

                                sqlHelper.updateRecipientsTurn(gameId, 0);

                                // Only session games also get their history flagged for display.
                                if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                                    sqlHelper.updateSessionShowHistory(tordObject.getGameId(), 1);
                                }

                            } else {
                                // Mode 2 with play style 2 takes the mirrored branch. Any other
                                // combination sets action 2 and clears the recipient's turn in the
                                // final else.
                                if (tordObject.getGameMode() == 2 && tordObject.getGamePlayStyle() == 2) {
                                    //Mirrored game

                                    if (tordObject.getGameMirroredRecipientCreateTordTurn() == 0) {
                                        /* Mirrored game, not the recipient who creates the tord for the other player, it's just his/her turn to answer*/

                                        boolean isRecipientsTurnDone = false;
                                        // The recipient's turn counts as done when received
                                        // ratings equal completed turns, for turn counts 1 to 3.
                                        // For example, 2 completed and 2 received is done, so the
                                        // recipient's turn is stored as 0. With 2 completed and 1
                                        // received it is not done, so it is stored as 1. Any other
                                        // count stays not done.
                                        if (tordObject.getAcctIdCompletedTurns() == 1) {
                                            if (tordObject.getGameRateReceivedCounter() == 1)
                                                isRecipientsTurnDone = true;

                                        } else if (tordObject.getAcctIdCompletedTurns() == 2) {
                                            if (tordObject.getGameRateReceivedCounter() == 2)
                                                isRecipientsTurnDone = true;

                                        } else if (tordObject.getAcctIdCompletedTurns() == 3) {
                                            if (tordObject.getGameRateReceivedCounter() == 3)
                                                isRecipientsTurnDone = true;

                                        }

                                        // Action 2 is written in both outcomes. Only the turn flag
                                        // and the follow-up steps depend on the check.
                                        sqlHelper.updateTordAction(gameId, 2);

                                        sqlHelper.updateRecipientsTurn(gameId, isRecipientsTurnDone ? 0 : 1);

                                        if (!isRecipientsTurnDone) {

                                            // Resets the same twenty-minute ping window a sent
                                            // ping uses: now + 1,200,000 ms.
                                            sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + (20 * 60 * 1000));

                                            //Sync turn update
                                            if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                                                // The turn sync is scheduled only for games that
                                                // have a session id.
                                                WorkLauncher.scheduleSyncTordTurn(tordObject.getTordSessionId());
                                            }

                                        }

                                    } else {
                                        /* Just set the recipient's turn to true */
                                        sqlHelper.updateRecipientsTurn(gameId, 1);
                                        // When that flag is non-zero, the turn passes to the
                                        // recipient unconditionally, with the same ping window and
                                        // session sync as above.
                                        sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + (20 * 60 * 1000));

                                        //Sync turn update
                                        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                                            WorkLauncher.scheduleSyncTordTurn(tordObject.getTordSessionId());
                                        }
                                    }

                                    // The mirrored total grows by one per rating and stops at 5: 3
                                    // becomes 4, 4 becomes 5, and 5 stays 5.
                                    int gameMirroredTotalCompletedTurns = tordObject.getGameMirroredTotalCompletedTurns();

                                    //Limit turn up to five
                                    if (gameMirroredTotalCompletedTurns < 5)
                                        gameMirroredTotalCompletedTurns += 1;

                                    sqlHelper.updateMirroredTotalCompletedTurns(gameId, gameMirroredTotalCompletedTurns);

                                } else {
                                    sqlHelper.updateTordAction(gameId, 2);
                                    sqlHelper.updateRecipientsTurn(gameId, 0);
                                }

                            }


                            // Server reports that the game has ended
                            if (jsonResp.has("gameEnded") && jsonResp.getBoolean("gameEnded")) {
                                // This check runs after the turn logic. When the flag is true,
                                // action 7 and end reason 4 replace whatever action was just
                                // chosen.
                                sqlHelper.updateGameEndedReason(gameId, 4);
                                sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                                sqlHelper.updateTordAction(gameId, 7);
                                // Moves the game to the ended list by setting the ended-game flag
                                // and clearing the new-game flag.
                                sqlHelper.updateAddNewEndedGame(gameId, 1);
                                sqlHelper.updateAddNewTordGame(gameId, 0);
                                sqlHelper.updateAddNewEndedGameViewed(2, 0);


                                if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                                    // Only session games get session status 3.
                                    sqlHelper.updateTordSessionStatus(gameId, 3);//end game  on session
                                }


                                //finally update user tabs
                                int totalUnreadMessages = sqlHelper.getTordObjectsUnreadMessages();

                                // The UI step reads the game row again and capitalizes the
                                // opponent's first letter, so a stored username "player" shows as
                                // "Player". If the row is gone by then, no toast or notification
                                // is posted.
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);

                                        if (tordObject == null)
                                            return;

                                        String oponentUsername = tordObject.getRecipientUsername();
                                        String opName = oponentUsername.substring(0, 1).toUpperCase() + oponentUsername.substring(1);

                                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.into_toast_game_ended_2, opName), Toast.LENGTH_SHORT).show();
                                        // On this path listeners receive localTordRateSentFailed,
                                        // not the success event, together with the game-ended and
                                        // list-refresh events.
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRateSentFailed, gameId);
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordGameEnded, gameId);
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                                    }
                                });

                                // The badge uses the unread total across all games. A value above
                                // 0 is stored and shown; otherwise the pref is removed and the
                                // badge cleared.
                                if (totalUnreadMessages > 0) {
                                    Prefs.putInt("userBadgeTordCounter", totalUnreadMessages);
                                    AndroidUtilities.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge);
                                        }
                                    });
                                } else {
                                    Prefs.remove("userBadgeTordCounter");
                                    AndroidUtilities.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge);
                                        }
                                    });
                                }
                                // Returning here skips the badge update and success notifications
                                // below, so they are not posted for an ended game.
                                return;
                            }


                            //finally update user tabs
                            int totalUnreadMessages = sqlHelper.getTordObjectsUnreadMessages();

                            // Same badge rule as the ended-game branch: store and show a positive
                            // count, or remove the pref and clear the badge.
                            if (totalUnreadMessages > 0) {
                                Prefs.putInt("userBadgeTordCounter", totalUnreadMessages);
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge);
                                    }
                                });
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge);
                                    }
                                });
                            }

                            // This is the only path that posts localTordRateSentSuccess. It
                            // follows all database writes for the round.
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRateSentSuccess, gameId);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                                }
                            });


                        } else {
                            // A refusal only sets the rate status to -1. No counters, slots or
                            // turn fields were changed before this point.
                            sqlHelper.updateGameRateStatus(gameId, -1);

                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), R.string.into_toast_rate_failed, Toast.LENGTH_SHORT).show();
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRateSentFailed, gameId);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A parse error thrown after the first writes, such as a non-boolean
                        // "gameEnded", leaves those writes in place and still sets the status to
                        // -1.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        sqlHelper.updateGameRateStatus(gameId, -1);

                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_rate_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRateSentFailed, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String error) {
                    // A network failure gets the same -1 status, toast and notifications as a
                    // refusal. The error text is not used.
                    sqlHelper.updateGameRateStatus(gameId, -1);

                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_rate_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRateSentFailed, gameId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                        }
                    });
                }
            });
        } catch (final Exception e) {
            // Exceptions thrown while building or sending the request are recorded to Crashlytics
            // and then handled like a network failure.
            FirebaseCrashlytics.getInstance().recordException(e);
            sqlHelper.updateGameRateStatus(gameId, -1);

            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), R.string.into_toast_rate_failed, Toast.LENGTH_SHORT).show();
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRateSentFailed, gameId);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                }
            });
        }
    }
}
