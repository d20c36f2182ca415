/*
 * Background job that starts a paid tord game directly, with fromInvite 0 and the chosen game
 * settings, then records the new session locally and refreshes the UI. doWork copies the
 * recipient, amount, charge id and seven game settings from the work input into startSession,
 * which sends them as a paidStartTord request. On a reply with success 1 it may schedule a push
 * resend, parses the recipient's profile fields, and raises the daily tord count when a limit
 * applies. It then writes session state for the gameId returned by the server, updates the tord
 * tab badge and posts success notifications on the UI thread. A rejected reply, a network failure
 * or a parsing error ends in a payment-failed toast and paidStartTordRequestFailed.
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
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;

import org.json.JSONObject;

public class PaidStartTordService extends Worker {

    public PaidStartTordService(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * All ten arguments are sent as strings; gameMode and gamePlayStyle are also reused after the
     * reply to choose which turn field is reset.
     */
    private void startSession(
            int recipientAccountId, int amount, String chargeId,
            int gamePrivacy, int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit) {

        try {
            RequestParams params = new RequestParams();
            params.add("action", "paidStartTord");
            // userKey is read from preferences and is null when it has not been stored.
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("recipientAccountId", String.valueOf(recipientAccountId));
            params.add("amount", String.valueOf(amount));
            params.add("chargeId", chargeId);
            params.add("fromInvite", String.valueOf(0));
            // The local gamePrivacy value is sent under the key public.
            params.add("public", String.valueOf(gamePrivacy));
            params.add("gameMode", String.valueOf(gameMode));
            params.add("gamePlayStyle", String.valueOf(gamePlayStyle));
            params.add("gameContent", String.valueOf(gameContent));
            params.add("gameLives", String.valueOf(gameLives));
            params.add("gameSkipping", String.valueOf(gameSkipping));
            params.add("gameTimeLimit", String.valueOf(gameTimeLimit));

            // The listener handles both outcomes, sending every toast and NotificationCenter post
            // to the UI thread through runOnUIThread.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A missing or non-numeric success value throws and is handled by the
                        // catch below as a failure.
                        int success = response.getInt("success");
                        if (success == 1) {
                            // gcmSuccess 0 with non-empty gcmParams hands those params to
                            // WorkLauncher.scheduleResendGcmService; the rest of the setup runs
                            // whether or not this happens.
                            if (response.has("gcmSuccess")) {
                                int gcmSuccess = response.getInt("gcmSuccess");
                                if (gcmSuccess == 0) {
                                    String gcmParams = response.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }

                            SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
                            // Each getString and getInt below throws JSONException when its key is
                            // missing, so a reply lacking any of these fields is handled as a
                            // failure even though success was 1, and no database row has been
                            // written yet.
                            String tordSessionId = response.getString("tordSessionId");
                            int gameId = response.getInt("gameId");
                            int userAccountId = Prefs.getInt("accountId", 0);
                            String userUsername = response.getString("username");
                            boolean userProfilePictureIsNSFW = false;
                            boolean userProfilePictureExtra1IsNSFW = false;
                            boolean userProfilePictureExtra2IsNSFW = false;
                            boolean userProfilePictureExtra3IsNSFW = false;
                            // userProfilePicture is read without a has check, so its absence fails
                            // the whole reply; its NSFW flag is read only when the picture string
                            // is non-empty and is true only for the value 1.
                            if (!TextUtils.isEmpty(response.getString("userProfilePicture"))) {
                                int value = response.getInt("userProfilePictureIsNSFW");
                                userProfilePictureIsNSFW = value == 1;
                            }
                            // The extra pictures are optional: each is checked with has first, and
                            // its NSFW flag stays false when the picture is absent or empty.
                            if (response.has("userProfilePictureExtra1") &&
                                    !TextUtils.isEmpty(response.getString("userProfilePictureExtra1"))) {
                                int value = response.getInt("userProfilePictureExtra1IsNSFW");
                                userProfilePictureExtra1IsNSFW = value == 1;
                            }
                            if (response.has("userProfilePictureExtra2") &&
                                    !TextUtils.isEmpty(response.getString("userProfilePictureExtra2"))) {
                                int value = response.getInt("userProfilePictureExtra2IsNSFW");
                                userProfilePictureExtra2IsNSFW = value == 1;
                            }
                            if (response.has("userProfilePictureExtra3") &&
                                    !TextUtils.isEmpty(response.getString("userProfilePictureExtra3"))) {
                                int value = response.getInt("userProfilePictureExtra3IsNSFW");
                                userProfilePictureExtra3IsNSFW = value == 1;
                            }
                            String userInfoWork = response.getString("infoWork");
                            String userInfoCountry = response.getString("infoCountry");
                            int userProfileType = response.getInt("userProfileType");
                            int userAge = response.getInt("userAge");
                            int userGender = response.getInt("userGender");
                            int userBodyType = response.getInt("infoBodyType");
                            int userBodyHeight = response.getInt("infoBodyHeight");
                            int userPersonalityType = response.getInt("infoPersonality");
                            int userSexualityType = response.getInt("infoSexuality");
                            int userRelationshipType = response.getInt("infoRelationship");
                            int userProfileVerified = response.getInt("userProfileVerified");
                            int userDisplayAge = response.getInt("infoShowAge");
                            int preferenceReceiveChats = response.getInt("preferenceReceiveChats");
                            int preferenceReceiveDares = response.getInt("preferenceReceiveDares");
                            int preferenceMinimumAge = response.getInt("preferenceMinimumAge");
                            int preferenceMaximumAge = response.getInt("preferenceMaximumAge");
                            int dailyChatsLimit = response.getInt("dailyChatsLimit");
                            int dailyChats = response.getInt("dailyChats");
                            int dailyTordLimit = response.getInt("dailyTordLimit");
                            int dailyTord = response.getInt("dailyTord");

                            String userLimits = response.getString("userLimits");
                            String preferenceShowGenders = response.getString("preferenceShowGenders");
                            String preferenceShowPersonalities = response.getString("preferenceShowPersonalities");
                            String userLikes = response.getString("userLikes");
                            int timeLastActive = response.getInt("timeLastActive");
                            int infoShowCountry = response.getInt("infoShowCountry");
                            int tordReputation = response.getInt("tordReputation");
                            int tordActivityStatus = response.getInt("tordActivityStatus");
                            int userPaidChatDurationPrice = response.getInt("userPaidChatDuration");
                            double userPaidChatPrice = response.getDouble("userPaidChat");
                            // Each price is converted from double to float through
                            // BigDecimal.valueOf, which builds the decimal from the double's
                            // canonical string form; a reply value of 4.99 gives the float nearest
                            // 4.99.
                            float userPaidChatPriceAmount = BigDecimal.valueOf(userPaidChatPrice).floatValue();
                            double userPaidTordPrice = response.getDouble("userPaidTord");
                            float userPaidTordPriceAmount = BigDecimal.valueOf(userPaidTordPrice).floatValue();
                            double userPaidMediaPrice = response.getDouble("userPaidMedia");
                            float userPaidMediaPriceAmount = BigDecimal.valueOf(userPaidMediaPrice).floatValue();
                            int userPaidReputationPrice = response.getInt("userPaidReputation");

                            // When dailyTordLimit is positive, the dailyTord count from the reply
                            // is raised by one to include this game, so 2 becomes 3; with a limit
                            // of 0 or less the count is left alone and nothing is stored.
                            if (dailyTordLimit > 0) {
                                dailyTord = dailyTord + 1;

                                // The chat row is looked up by recipient account id, and the new
                                // count is stored and the chat list refreshed only when that row
                                // exists.
                                ChatObject chatObject =
                                        sqlHelper.getChatObjectByAccountId(recipientAccountId);
                                if (chatObject != null) {
                                    sqlHelper.updateDailyTord(recipientAccountId, dailyTord);
                                    AndroidUtilities.runOnUIThread(() -> {
                                        NotificationCenter.getInstance().postNotificationName(
                                                NotificationCenter.chatFragmentRefreshChatListByAccountId,
                                                chatObject.getAccountId());
                                    });
                                }
                            }

                            // All session updates key on the gameId returned by the server and run
                            // before the existence check below, so they are issued even when no
                            // local tord row has that id.
                            sqlHelper.updateTordSessionId(gameId, tordSessionId);
                            sqlHelper.updateTordSessionStatus(gameId, 2);
                            sqlHelper.updateAddNewTordGame(gameId, 0);
                            sqlHelper.updateTordAction(gameId, 0);
                            sqlHelper.updateTordStatus(gameId, 1);
                            sqlHelper.updateInviteResponseStatus(gameId, 1);
                            sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            // refund time out is one week from now
                            sqlHelper.updateTordRefundTimeOut(gameId, AndroidUtilities.getCurrentTime() + 604800000L);
                            // Only gameMode 2 together with gamePlayStyle 2 resets the mirrored
                            // recipient turn; any other pair, for example mode 2 with style 1,
                            // resets the traditional one.
                            if (gameMode == 2 && gamePlayStyle == 2) {
                                sqlHelper.updateMirroredRecipientCreateTordTurn(gameId, 0);
                            } else {
                                sqlHelper.updateTraditionalRecipientCreateTordTurn(gameId, 0);
                            }

                            // With no local tord row for gameId the job returns here without a
                            // success or failure notification or a badge update, although the
                            // daily count and chat list refresh above may already have been
                            // applied.
                            if (sqlHelper.getTordObjectByGameId(gameId) == null) return;

                            if (dailyTordLimit > 0) {
                                // dailyTord was reassigned above, so it is not effectively final
                                // and a lambda cannot capture it; this copy carries the
                                // incremented value into the notification.
                                int newDailyTord = dailyTord;
                                AndroidUtilities.runOnUIThread(() -> {
                                    NotificationCenter.getInstance().postNotificationName(
                                            NotificationCenter.localTordSpotTaken,
                                            recipientAccountId, newDailyTord);
                                });
                            }

                            SqlHelper sqlHelper2 = SqlHelper.getInstance(getApplicationContext());
                            // The tord tab badge is recomputed from all unread tord messages: a
                            // positive count is saved under userBadgeTordCounter and the badge
                            // refreshed, while 0 removes the key and clears the badge.
                            int unreadMessages = sqlHelper2.getTordObjectsUnreadMessages();
                            if (unreadMessages > 0) {
                                Prefs.putInt("userBadgeTordCounter", unreadMessages);
                                AndroidUtilities.runOnUIThread(() -> {
                                    NotificationCenter.getInstance().postNotificationName(
                                            NotificationCenter.mainActivityTordTabUpdateBadge);
                                });
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                AndroidUtilities.runOnUIThread(() -> {
                                    NotificationCenter.getInstance().postNotificationName(
                                            NotificationCenter.mainActivityClearTordTabUpdateBadge);
                                });
                            }

                            // All four success notifications carry gameId and are posted in this
                            // order inside a single UI-thread task.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.paidStartTordRequestSuccess,
                                        gameId);
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.tordFragmentRemovePaidGameByGameId,
                                        gameId);
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.tordFragmentUpdatePaidGames,
                                        gameId);

                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.tordFragmentRefreshTordListByGameId,
                                        gameId);
                            });
                        } else {
                            // A reply whose success is not 1 gets the same toast and failure
                            // notification as a network error.
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2,
                                        Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.paidStartTordRequestFailed,
                                        recipientAccountId);
                            });
                        }
                    } catch (Exception e) {
                        // JSON parsing errors and database errors from the success path land here,
                        // are recorded in Crashlytics and are shown to the user as a payment
                        // failure.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2,
                                    Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(
                                    NotificationCenter.paidStartTordRequestFailed,
                                    recipientAccountId);
                        });
                    }
                }

                @Override
                public void onFailure(String error) {
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2,
                                Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(
                                NotificationCenter.paidStartTordRequestFailed,
                                recipientAccountId);
                    });
                }
            });

        } catch (Exception e) {
            // Errors thrown before or during the send post the failure notification but show no
            // toast.
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(
                        NotificationCenter.paidStartTordRequestFailed,
                        recipientAccountId);
            });
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        // Missing input keys default to 0, except chargeId, which is null when absent.
        int recipientAccountId = getInputData().getInt("recipientAccountId", 0);
        int amount = getInputData().getInt("amount", 0);
        String chargeId = getInputData().getString("chargeId");
        int gamePrivacy = getInputData().getInt("gamePrivacy", 0);
        int gameMode =  getInputData().getInt("gameMode", 0);
        int gamePlayStyle =  getInputData().getInt("gamePlayStyle", 0);
        int gameContent =  getInputData().getInt("gameContent", 0);
        int gameLives =  getInputData().getInt("gameLives", 0);
        int gameSkipping =  getInputData().getInt("gameSkipping", 0);
        int gameTimeLimit =  getInputData().getInt("gameTimeLimit", 0);

        startSession(recipientAccountId, amount, chargeId,
                gamePrivacy, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit);

        // Success is returned whether or not the game was started, so WorkManager never retries
        // this job.
        return Result.success();
    }
}
