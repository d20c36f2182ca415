/*
 * Creates a new truth-or-dare invite link on the server as a WorkManager job and, on success,
 * stores the game locally under the caller's temporary id. doWork reads the game settings from the
 * input data, each defaulting to 0, and passes them to sendRequest. A success response inserts the
 * game contract with the returned link, records privacy and the opening create-turn flag, and
 * charges a free daily game or coins to users without an active subscription. It then refreshes
 * the tab badge and broadcasts the new TordObject. Any failure shows an invite-failed toast and
 * posts localTordInviteSentFailed, with nothing written to the database.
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

public class SendTordCreateLinkService extends Worker {

    public SendTordCreateLinkService(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    private void sendRequest(int tempGameId, int gamePrivacy, int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit) {

        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordCreateLink");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appVersionCode", String.valueOf(471));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            // gamePrivacy is sent under the key public, and the same value is stored later with
            // updateTordPublicGame.
            params.add("public", String.valueOf(gamePrivacy));
            params.add("gameMode", String.valueOf(gameMode));
            params.add("gamePlayStyle", String.valueOf(gamePlayStyle));
            params.add("gameContent", String.valueOf(gameContent));
            params.add("gameLives", String.valueOf(gameLives));
            params.add("gameSkipping", String.valueOf(gameSkipping));
            params.add("gameTimeLimit", String.valueOf(gameTimeLimit));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(String message) {

                    // A transport failure writes nothing to the database, so no local row exists
                    // for this tempGameId.
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(SendTordCreateLinkService.this.getApplicationContext(), R.string.into_toast_dare_invite_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentFailed);
                    });
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Any success value other than 1 goes to the else branch and is reported
                        // as a failed invite.
                        if (response.getInt("success") == 1) {

                            // resend push notification if gcm delivery failed
                            if (response.has("gcmSuccess") && response.getInt("gcmSuccess") == 0) {
                                // A missing gcmParams throws JSONException here, which the catch
                                // below reports as a failed invite before anything is stored
                                // locally.
                                String gcmParams = response.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }

                            SqlHelper sqlHelper = SqlHelper.getInstance(SendTordCreateLinkService.this.getApplicationContext());

                            // store new tord object
                            String link = response.getString("link");
                            // The returned link is stored under tempGameId with the current
                            // account id and the current time for all three timestamps. The expiry
                            // is the current time plus 604800000. A response without link throws
                            // on the line above, so nothing is inserted.
                            sqlHelper.insertTordContract(tempGameId, Prefs.getInt("accountId", 0), 1, AndroidUtilities.getCurrentTime(), AndroidUtilities.getCurrentTime(), AndroidUtilities.getCurrentTime(), gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit, link, AndroidUtilities.getCurrentTime() + 604800000L, 1);

                            // store if the game is public
                            sqlHelper.updateTordPublicGame(tempGameId, gamePrivacy);

                            // The same mode 2 and style 2 test as the choice job decides which
                            // create-turn flag is reset to 0.
                            if (gameMode == 2 && gamePlayStyle == 2) { // mirrored play style
                                // toggle 0
                                sqlHelper.updateMirroredRecipientCreateTordTurn(tempGameId, 0);
                            } else { // traditional play style
                                // toggle 0
                                sqlHelper.updateTraditionalRecipientCreateTordTurn(tempGameId, 0);
                            }

                            // Only users without an active subscription are charged. If
                            // userFreeDailyGamesLeft is unset it reads as 10 and is saved as 9. At
                            // 0 or below the free count stays as it is, 2 coins are taken from the
                            // local balance, and a deduction of 2 is scheduled.
                            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                                // deduct free daily games or coins
                                int userFreeDailyGamesLeft = Prefs.getInt("userFreeDailyGamesLeft", 10);
                                if (userFreeDailyGamesLeft <= 0) {
                                    // deduct coins
                                    Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) - 2);
                                    WorkLauncher.scheduleDeductCredits(2);
                                } else {
                                    // deduct free daily game
                                    Prefs.putInt("userFreeDailyGamesLeft", --userFreeDailyGamesLeft);
                                }
                            }

                            // get tord object
                            TordObject tordObject = sqlHelper.getTordObjectByGameId(tempGameId);
                            // The row was just inserted. If it still cannot be read, the handler
                            // stops before the badge and success notifications, but the charge
                            // above has already been applied.
                            if (tordObject == null) return;

                            // get number of waiting replies
                            Runnable runnable;
                            // The badge count is read again from the database. A positive count is
                            // stored and the badge updated; zero or less removes the pref and
                            // clears the badge.
                            int numberOfWaitingReplies = SqlHelper.getInstance(SendTordCreateLinkService.this.getApplicationContext()).getTordObjectsUnreadMessages();
                            if (numberOfWaitingReplies > 0) {
                                Prefs.putInt("userBadgeTordCounter", numberOfWaitingReplies);
                                runnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge);
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                runnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge);
                            }
                            AndroidUtilities.runOnUIThread(runnable);

                            AndroidUtilities.runOnUIThread(() -> {
                                // The success notification carries the whole TordObject, while the
                                // failure notification carries no argument.
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentSuccess, tordObject);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, tempGameId);
                            });

                        } else {
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(SendTordCreateLinkService.this.getApplicationContext(), R.string.into_toast_dare_invite_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentFailed);
                            });
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(SendTordCreateLinkService.this.getApplicationContext(), R.string.into_toast_dare_invite_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentFailed);
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while building or running the request; the invite is
            // reported as failed and no local state changes.
            FirebaseCrashlytics.getInstance().recordException(e);

            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_failed, Toast.LENGTH_SHORT).show();
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentFailed));
            });
        }
    }


    @NonNull
    @Override
    public Result doWork() {
        // get input parameters
        int tempGameId = getInputData().getInt("tempGameId", 0);
        // Each missing setting reads as 0 and is sent to the server as "0".
        int gamePrivacy = getInputData().getInt("gamePrivacy", 0);
        int gameMode = getInputData().getInt("gameMode", 0);
        int gamePlayStyle = getInputData().getInt("gamePlayStyle", 0);
        int gameContent = getInputData().getInt("gameContent", 0);
        int gameLives = getInputData().getInt("gameLives", 0);
        int gameSkipping = getInputData().getInt("gameSkipping", 0);
        int gameTimeLimit = getInputData().getInt("gameTimeLimit", 0);

        sendRequest(tempGameId, gamePrivacy, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit);

        // Success is returned whatever the outcome, so WorkManager never retries a failed invite.
        return Result.success();
    }
}
