/*
 * Submits a dare for a truth-or-dare game to the server from a background WorkManager job, then
 * mirrors the accepted turn into the local database. Input data supplies the game id, the dare
 * text and a flag saying whether to confirm with a toast. On a server success flag of 1 it resets
 * the game's per-turn columns, records the dare in the next free sent-choice slot, recomputes the
 * badge and broadcasts success. Any rejection, parse error or request failure instead marks the
 * game's submit status -1 and broadcasts failure. All toasts and NotificationCenter posts are
 * handed to the UI thread, because the worker itself runs off it.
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
 * Each run sends one dare, described by its input data, and keeps no state between runs.
 */
public class SendTordGiveDareService extends Worker {

    /**
     * Every outcome ends in exactly one of two states for the game: submit status 1 with success
     * notifications, or status -1 with a failure toast and failure notifications.
     */
    private void sendRequest(int gameId, String dare, boolean tordSubmitted) {
        final SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordGiveDare");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("gameId", String.valueOf(gameId));
            params.add("dare", String.valueOf(dare));
            // The listener is the only place the result is handled; the outer catch covers
            // exceptions thrown while building the parameters or making the call.
            request.executeSync(params, new request.getResponseListener() {

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Any value other than 1 takes the rejection branch, while a missing or
                        // non-integer field throws JSONException and reaches the catch below.
                        if (response.getInt("success") == 1) {

                            // The confirmation toast is optional, but the database updates and
                            // notifications that follow run either way.
                            if (tordSubmitted) {
                                AndroidUtilities.runOnUIThread(() -> Toast.makeText(getApplicationContext(), R.string.into_toast_submit_dare, Toast.LENGTH_SHORT).show());
                            }

                            // A resend is scheduled only when the server reports gcmSuccess 0 and
                            // also returns a non-empty gcmParams string; an absent gcmSuccess key
                            // skips this block.
                            if (response.has("gcmSuccess")) {
                                if (response.getInt("gcmSuccess") == 0) {
                                    String gcmParams = response.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }

                            // These writes reset the game for the recipient's turn: the skip
                            // count, shuffle count and reaction message with its viewed flag are
                            // cleared for the new question.
                            sqlHelper.updateRecipientsTurn(gameId, 1);
                            // next ping allowed 20 minutes from now
                            sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 1200000L);
                            sqlHelper.updateAskDareText(gameId, dare);
                            sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            sqlHelper.updateRecipientSkipsUsedThisQuestion(gameId, 0);
                            // Status 1 marks the submission as accepted, in contrast to the -1
                            // written on every failure path.
                            sqlHelper.updateGameSubmitStatus(gameId, 1);
                            sqlHelper.updateTordGameShuffleCount(gameId, 0);
                            sqlHelper.updateTordGameReactionmessage(gameId, "");
                            sqlHelper.updateTordGameReactionmessageViewed(gameId, 0);
                            // The row is re-read after the updates above; if it is missing, the
                            // method returns before the session sync, the choice slots, the badge
                            // and the success notifications, so listeners hear no result at all.
                            TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);
                            if (tordObject == null)
                                return;
                            if( !TextUtils.isEmpty(tordObject.getTordSessionId()))
                                WorkLauncher.scheduleSyncTordTurn(tordObject.getTordSessionId());

                            // The counter picks the slot for this dare: a stored 0 becomes 1, so
                            // slot 1 gets status 2 and the dare text. Counters of 4 or more are
                            // still saved, but no slot is written.
                            int gameChoiceSentCounter = tordObject.getGameChoiceSentCounter() + 1;
                            sqlHelper.updateGameChoiceSentCounter(gameId, gameChoiceSentCounter);
                            //setting choices to sent status as well
                            if (gameChoiceSentCounter == 1) {
                                sqlHelper.updateRecipientGameChoiceSent1(gameId, 2);
                                sqlHelper.updateRecipientGameChoiceTextSent1(gameId, dare);
                            }
                            else if (gameChoiceSentCounter == 2) {
                                sqlHelper.updateRecipientGameChoiceSent2(gameId, 2);
                                sqlHelper.updateRecipientGameChoiceTextSent2(gameId, dare);
                            }
                            else if (gameChoiceSentCounter == 3) {
                                sqlHelper.updateRecipientGameChoiceSent3(gameId, 2);
                                sqlHelper.updateRecipientGameChoiceTextSent3(gameId, dare);
                            }

                            // The badge is recomputed from the database instead of adjusted by
                            // one, so the stored preference matches the unread count. A count of
                            // zero removes the key and posts the clear event.
                            int badgeCounter = sqlHelper.getTordObjectsUnreadMessages();
                            if(badgeCounter>0) {
                                Prefs.putInt("userBadgeTordCounter", badgeCounter);
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge));
                            }
                            else{
                                Prefs.remove("userBadgeTordCounter");
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge));
                            }

                            // Both events carry the game id, so listeners can refresh only that
                            // game's row.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentSuccess, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            });

                        } else {
                            // Server rejection: the same failure handling is repeated in the JSON
                            // and request catch blocks below.
                            sqlHelper.updateGameSubmitStatus(gameId, -1);
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_submit_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentFailed, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            });
                        }
                    } catch (JSONException e) {
                        // Malformed responses are reported to Crashlytics and then handled as an
                        // ordinary failure.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        sqlHelper.updateGameSubmitStatus(gameId, -1);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_submit_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentFailed, gameId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                        });
                    }
                }

                @Override
                public void onFailure(String responseString) {
                    // onFailure carries only a response string, which is not used; the game is
                    // marked failed just as on rejection.
                    sqlHelper.updateGameSubmitStatus(gameId, -1);
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_submit_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentFailed, gameId);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                    });
                }

            });
        } catch (Exception e) {
            // Exceptions that escape the request call land here and get the same failure handling
            // as the callbacks.
            FirebaseCrashlytics.getInstance().recordException(e);
            sqlHelper.updateGameSubmitStatus(gameId, -1);
            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_submit_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentFailed, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
            });
        }
    }


    public SendTordGiveDareService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Missing input falls back to game id 0, a null dare and no confirmation toast.
        sendRequest(getInputData().getInt("gameId", 0), getInputData().getString("dare"), getInputData().getBoolean("tordSubmitted", false));
        // Success is returned whatever the request outcome, so WorkManager never retries this job;
        // failures are reported only through the -1 status and the notifications.
        return Result.success();
    }

}
