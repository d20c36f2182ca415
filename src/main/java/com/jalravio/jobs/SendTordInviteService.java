/*
 * Sends a truth-or-dare game invite to the server as a background WorkManager job, then mirrors
 * the accepted game into the local SQLite store and the shared preferences. doWork reads the game
 * settings from the job's input data and hands them to sendRequest, which posts a "tordSendInvite"
 * action through request.executeSync and handles the reply in a listener. On success the listener
 * rebuilds the recipient's profile from the JSON, updates invite counters, timeouts, free-game and
 * coin balances in Prefs, inserts the game contract through SqlHelper, and broadcasts
 * NotificationCenter events on the UI thread. Every failure path, whether a server refusal, a JSON
 * error, a transport failure or any other exception, shows a toast and posts a "failed" event;
 * which toast and event depends on whether the invite came from random play.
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
import com.jalravio.objects.FreeActionObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Worker whose whole job happens synchronously inside doWork. No state is kept between runs, so
 * everything it needs must arrive as input data.
 */
public class SendTordInviteService extends Worker {

    public SendTordInviteService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Unpacks the input data and runs the invite. It returns Result.success() whatever sendRequest
     * did, so WorkManager never retries the job; failures are reported only through toasts and
     * NotificationCenter events.
     */
    @NonNull
    @Override
    public Result doWork() {
        // Each key falls back to 0 or false when the launcher left it out, so a missing
        // recipientAccountId reaches the server as "0".
        int recipientAccountId = getInputData().getInt("recipientAccountId", 0);
        int gamePrivacy = getInputData().getInt("gamePrivacy", 0);
        int gameMode = getInputData().getInt("gameMode", 0);
        int gamePlayStyle = getInputData().getInt("gamePlayStyle", 0);
        int gameContent = getInputData().getInt("gameContent", 0);
        int gameLives = getInputData().getInt("gameLives", 0);
        int gameSkipping = getInputData().getInt("gameSkipping", 0);
        int gameTimeLimit = getInputData().getInt("gameTimeLimit", 0);
        int gameTempId = getInputData().getInt("gameTempId", 0);
        boolean gameFromRandom = getInputData().getBoolean("gameFromRandom", false);
        boolean gameFromFindPlayer = getInputData().getBoolean("gameFromFindPlayer", false);
        int gamePaidRequest = getInputData().getInt("gamePaidRequest", 0);
        int freeSessionRequest = getInputData().getInt("freeSessionRequest", 0);
        // gameFromFindPlayer and freeSessionRequest are passed on here but only used locally after
        // a successful reply; neither goes into the request parameters.
        sendRequest(recipientAccountId, gamePrivacy, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit, gameTempId, gameFromRandom, gameFromFindPlayer, gamePaidRequest, freeSessionRequest);
        return Result.success();
    }

    /**
     * Builds the request, calls the server, and applies the reply. The outer try covers building
     * the parameters and the call itself; JSON errors raised while handling a reply are caught in
     * onSuccess's own catch.
     */
    private void sendRequest(final int recipientAccountId, final int gamePrivacy, final int gameMode, final int gamePlayStyle, final int gameContent, final int gameLives, final int gameSkipping,
        final int gameTimeLimit, final int gameTempId, final boolean fromRandom, final boolean fromFindPlayer, final int gamePaidRequest, final int freeSessionRequest) {
        try {
            RequestParams params = new RequestParams();
            // The action name tells the server which operation this request is; every other field
            // is a parameter of the invite.
            params.add("action", "tordSendInvite");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("appVersionCode", String.valueOf(471));
            params.add("recipientAccountId", String.valueOf(recipientAccountId));
            // The privacy setting goes to the server under the key "public", not "gamePrivacy".
            params.add("public", String.valueOf(gamePrivacy));
            params.add("gameMode", String.valueOf(gameMode));
            params.add("gamePlayStyle", String.valueOf(gamePlayStyle));
            params.add("gameContent", String.valueOf(gameContent));
            params.add("gameLives", String.valueOf(gameLives));
            params.add("gameSkipping", String.valueOf(gameSkipping));
            params.add("gameTimeLimit", String.valueOf(gameTimeLimit));
            params.add("paidRequest", String.valueOf(gamePaidRequest));
            // The fromRandom flag goes out only when set; for ordinary invites the key is omitted
            // entirely rather than sent as 0.
            if (fromRandom) {
                params.add("fromRandom", String.valueOf(1));
            }
            // Control and data flow from here into onSuccess or onFailure; UI work inside them is
            // always posted through runOnUIThread.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A reply without "success" throws JSONException and lands in the catch
                        // below, the same as a malformed reply.
                        if (response.getInt("success") == 1) {
                            // A successful game whose push delivery failed still proceeds; the
                            // server's gcmParams are handed to a separate job to resend, and an
                            // empty string skips the resend.
                            if (response.has("gcmSuccess") && response.getInt("gcmSuccess") == 0) {
                                String gcmParams = response.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }
                            SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
                            // Defaults to 0 when the user's account id was never stored.
                            int creatorAccountId = Prefs.getInt("accountId", 0);
                            int gameId = response.getInt("gameId");
                            String recipientUsername = response.getString("username");
                            // The main avatar strings start empty, but the extra avatars start
                            // null. insertTordContract therefore receives "" for a missing main
                            // picture and null for a missing extra one.
                            String recipientSmallAvatar = "";
                            String recipientMediumAvatar = "";
                            String recipientBigAvatar = "";
                            String recipientBlurredAvatar = "";
                            String recipientNSFWAvatar = "";
                            int recipientAvatarIsNSFW = 0;
                            String recipientExtra1MediumAvatar = null;
                            String recipientExtra1Avatar = null;
                            String recipientExtra1NSFWAvatar = null;
                            int recipientExtra1AvatarIsNSFW = 0;
                            String recipientExtra2MediumAvatar = null;
                            String recipientExtra2Avatar = null;
                            String recipientExtra2NSFWAvatar = null;
                            int recipientExtra2AvatarIsNSFW = 0;
                            String recipientExtra3MediumAvatar = null;
                            String recipientExtra3Avatar = null;
                            String recipientExtra3NSFWAvatar = null;
                            int recipientExtra3AvatarIsNSFW = 0;
                            // The server sends a base file name. The size variants are built by
                            // adding a suffix such as "_small" or "_medium" and ".jpg"; e.g. a
                            // base of "a1" gives "a1_medium.jpg" and "a1.jpg" under the avatars
                            // folder.
                            String recipientAvatar = response.getString("userProfilePicture");
                            if (!TextUtils.isEmpty(recipientAvatar)) {
                                recipientSmallAvatar = "https://cdn.example/files/avatars/" + recipientAvatar + "_small.jpg";
                                recipientMediumAvatar = "https://cdn.example/files/avatars/" + recipientAvatar + "_medium.jpg";
                                recipientBlurredAvatar = "https://cdn.example/files/avatars/" + recipientAvatar + "_blurred.jpg";
                                // userProfilePictureIsNSFW is read only when a picture exists;
                                // with no picture the flag stays 0 and the NSFW path stays empty.
                                recipientAvatarIsNSFW = response.getInt("userProfilePictureIsNSFW");
                                if (recipientAvatarIsNSFW == 1) {
                                    recipientNSFWAvatar = "https://cdn.example/files/avatars/" + recipientAvatar + "_nsfw.jpg";
                                }
                                recipientBigAvatar = "https://cdn.example/files/avatars/" + recipientAvatar + ".jpg";
                            }
                            // Each extra picture key is optional. If it is absent, every field for
                            // that slot stays null. If it is present but empty, the Avatar
                            // variable keeps the empty string while the medium and NSFW paths stay
                            // null.
                            if (response.has("userProfilePictureExtra1")) {
                                recipientExtra1Avatar = response.getString("userProfilePictureExtra1");
                                if (!TextUtils.isEmpty(recipientExtra1Avatar)) {
                                    recipientExtra1MediumAvatar = "https://cdn.example/files/avatars/" + recipientExtra1Avatar + "_medium.jpg";
                                    recipientExtra1AvatarIsNSFW = response.getInt("userProfilePictureExtra1IsNSFW");
                                    if (recipientExtra1AvatarIsNSFW == 1) {
                                        recipientExtra1NSFWAvatar = "https://cdn.example/files/avatars/" + recipientExtra1Avatar + "_nsfw.jpg";
                                    }
                                    // The same variable holds first the raw name and then the full
                                    // path, so the medium and NSFW paths must be built before this
                                    // overwrite.
                                    recipientExtra1Avatar = "https://cdn.example/files/avatars/" + recipientExtra1Avatar + ".jpg";
                                }
                            }
                            if (response.has("userProfilePictureExtra2")) {
                                recipientExtra2Avatar = response.getString("userProfilePictureExtra2");
                                if (!TextUtils.isEmpty(recipientExtra2Avatar)) {
                                    recipientExtra2MediumAvatar = "https://cdn.example/files/avatars/" + recipientExtra2Avatar + "_medium.jpg";
                                    recipientExtra2AvatarIsNSFW = response.getInt("userProfilePictureExtra2IsNSFW");
                                    if (recipientExtra2AvatarIsNSFW == 1) {
                                        recipientExtra2NSFWAvatar = "https://cdn.example/files/avatars/" + recipientExtra2Avatar + "_nsfw.jpg";
                                    }
                                    recipientExtra2Avatar = "https://cdn.example/files/avatars/" + recipientExtra2Avatar + ".jpg";
                                }
                            }
                            if (response.has("userProfilePictureExtra3")) {
                                recipientExtra3Avatar = response.getString("userProfilePictureExtra3");
                                if (!TextUtils.isEmpty(recipientExtra3Avatar)) {
                                    recipientExtra3MediumAvatar = "https://cdn.example/files/avatars/" + recipientExtra3Avatar + "_medium.jpg";
                                    recipientExtra3AvatarIsNSFW = response.getInt("userProfilePictureExtra3IsNSFW");
                                    if (recipientExtra3AvatarIsNSFW == 1) {
                                        recipientExtra3NSFWAvatar = "https://cdn.example/files/avatars/" + recipientExtra3Avatar + "_nsfw.jpg";
                                    }
                                    recipientExtra3Avatar = "https://cdn.example/files/avatars/" + recipientExtra3Avatar + ".jpg";
                                }
                            }
                            // From here on most fields are read with getString or getInt, which
                            // throw when a key is missing. Any counter or timeout already written
                            // to Prefs stays written if that throw sends control to the catch.
                            String recipientWork = response.getString("infoWork");
                            String recipientCountry = response.getString("infoCountry");
                            int recipientUserType = response.getInt("userProfileType");
                            int creatorProfileVerified = Prefs.getInt("userProfileVerified", 0);
                            int creatorUserType = Prefs.getInt("userProfileType", 0);
                            // Only a creator whose profile type is 1 counts paid invites, and only
                            // when the invite was not a free session; e.g. a stored 4 becomes 5.
                            if (creatorUserType == 1 && freeSessionRequest == 0) {
                                int paidInviteTordRequests = Prefs.getInt("paidInviteTordRequests", 0) + 1;
                                Prefs.putInt("paidInviteTordRequests", paidInviteTordRequests);
                            }
                            // Unverified, unsubscribed users inviting a free profile wait ten minutes before the next invite
                            if (creatorProfileVerified != 1 && !Prefs.getBoolean("userSubscriptionActive", false) && (recipientUserType == 0)) {
                                // 10 * 60 * 1000 is 600,000 ms, so the stored value is the current
                                // time plus ten minutes.
                                Prefs.putLong("inviteTordRequestsTimeOut", AndroidUtilities.getCurrentTime() + 10 * 60 * 1000);
                            }
                            int recipientAge = response.getInt("userAge");
                            int recipientGender = response.getInt("userGender");
                            int recipientBodyType = response.getInt("infoBodyType");
                            int recipientBodyHeight = response.getInt("infoBodyHeight");
                            int recipientPersonality = response.getInt("infoPersonality");
                            int recipientSexuality = response.getInt("infoSexuality");
                            int recipientRelationship = response.getInt("infoRelationship");
                            int recipientProfileVerified = response.getInt("userProfileVerified");
                            int recipientShowAge = response.getInt("infoShowAge");
                            int recipientReceiveChats = response.getInt("preferenceReceiveChats");
                            int recipientReceiveDares = response.getInt("preferenceReceiveDares");
                            int recipientMinimumAge = response.getInt("preferenceMinimumAge");
                            int recipientMaximumAge = response.getInt("preferenceMaximumAge");
                            int recipientDailyChatsLimit = response.getInt("dailyChatsLimit");
                            int recipientDailyChatsCounter = response.getInt("dailyChats");
                            int recipientDailyTordLimit = response.getInt("dailyTordLimit");
                            int recipientDailyTordCounter = response.getInt("dailyTord");
                            String recipientUserLimits = response.getString("userLimits");
                            String recipientShowGenders = response.getString("preferenceShowGenders");
                            String recipientShowPersonalities = response.getString("preferenceShowPersonalities");
                            String recipientUserLikes = response.getString("userLikes");
                            int recipientLastOnline = response.getInt("timeLastActive");
                            int recipientShowCountry = response.getInt("infoShowCountry");
                            int recipientTordReputation = response.getInt("tordReputation");
                            int recipientTordActivityStatus = response.getInt("tordActivityStatus");
                            int recipientAverageChatDuration = response.getInt("userPaidChatDuration");
                            // Each rate is converted from double to float through
                            // BigDecimal.valueOf, which uses the double's decimal string form.
                            float recipientPaidChatHourly = BigDecimal.valueOf(response.getDouble("userPaidChat")).floatValue();
                            float recipientPaidTordHourly = BigDecimal.valueOf(response.getDouble("userPaidTord")).floatValue();
                            float recipientPaidMediaHourly = BigDecimal.valueOf(response.getDouble("userPaidMedia")).floatValue();
                            int recipientPaidReputation = response.getInt("userPaidReputation");
                            int recipientGoal = response.getInt("platformGoal");
                            // A limit of 0 skips all tracking. Otherwise the counter the server
                            // returned is raised by one to count this invite. The cached chat row
                            // is updated only if a chat with that account already exists locally.
                            if (recipientDailyTordLimit > 0) {
                                recipientDailyTordCounter++;
                                final ChatObject chatObject = sqlHelper.getChatObjectByAccountId(recipientAccountId);
                                if (chatObject != null) {
                                    sqlHelper.updateDailyTord(recipientAccountId, recipientDailyTordCounter);
                                    AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId()));
                                }
                            }
                            // Random play uses a per-user allowance. The stored count drops by
                            // one, and only reaching exactly zero starts a timeout of 86,400,000
                            // ms, i.e. 24 hours. A count of 3 becomes 2 with no timeout, 1 becomes
                            // 0 and sets it, and 0 becomes -1 without setting it.
                            if (fromRandom) {
                                int userRandomTordCount = Prefs.getInt("userRandomTordCount", 0);
                                userRandomTordCount--;
                                if (userRandomTordCount == 0) {
                                    Prefs.putLong("userRandomTordTimeOut", AndroidUtilities.getCurrentTime() + 86400000);
                                }
                                Prefs.putInt("userRandomTordCount", userRandomTordCount);
                                // The placeholder game created under gameTempId is deleted, and
                                // the list is told to drop it, so the real gameId row inserted
                                // below replaces it.
                                sqlHelper.deleteTordObject(gameTempId);
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, gameTempId));
                            }
                            // Invites started from the find-player flow also leave a placeholder
                            // under gameTempId, which is removed the same way but without touching
                            // the random-play allowance.
                            if (fromFindPlayer) {
                                sqlHelper.deleteTordObject(gameTempId);
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, gameTempId));
                            }
                            // Without a free action of type 1 for this recipient, a non-subscriber spends a free daily game or two coins
                            boolean subscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);
                            FreeActionObject userFreeAction;
                            // The checks short-circuit: getUserFreeAction runs only when
                            // hasUserFreeAction is true. A stored action that is null or of any
                            // type other than 1 falls into the charging branch.
                            if (!sqlHelper.hasUserFreeAction(recipientAccountId) || (userFreeAction = sqlHelper.getUserFreeAction(recipientAccountId)) == null || userFreeAction.getType() != 1) {
                                if (!subscriptionActive) {
                                    // An unset counter counts as 10 free games. With 3 left the
                                    // count becomes 2. With 0 left the local coin balance drops by
                                    // 2 (e.g. 100 to 98) and a job is scheduled to deduct the same
                                    // 2 on the server.
                                    int freeGamesLeft = Prefs.getInt("userFreeDailyGamesLeft", 10);
                                    if (freeGamesLeft <= 0) {
                                        int tempCredits = Prefs.getInt("userCoins", 0) - 2;
                                        Prefs.putInt("userCoins", tempCredits);
                                        WorkLauncher.scheduleDeductCredits(2);
                                    } else {
                                        Prefs.putInt("userFreeDailyGamesLeft", freeGamesLeft - 1);
                                    }
                                }
                            }
                            // Inserts the game row with the recipient profile gathered above. The
                            // timestamp arguments are the current time, repeated, and the current
                            // time plus 1,200,000 ms, i.e. twenty minutes. This row must exist
                            // before the session, paid-request and turn updates below, which
                            // address it by gameId.
                            sqlHelper.insertTordContract(gameId, creatorAccountId, recipientAccountId, recipientUsername, recipientUserType, recipientSmallAvatar, recipientMediumAvatar, recipientBigAvatar, recipientBlurredAvatar,
                                recipientNSFWAvatar, recipientAvatarIsNSFW, recipientExtra1MediumAvatar, recipientExtra1Avatar, recipientExtra1NSFWAvatar, recipientExtra1AvatarIsNSFW, recipientExtra2MediumAvatar, recipientExtra2Avatar, recipientExtra2NSFWAvatar, recipientExtra2AvatarIsNSFW,
                                recipientExtra3Avatar, recipientExtra3MediumAvatar, recipientExtra3NSFWAvatar,
                                recipientExtra3AvatarIsNSFW, recipientGender, recipientPersonality, recipientSexuality, recipientBodyType, recipientBodyHeight, recipientCountry, recipientAge, recipientShowAge, recipientRelationship, recipientReceiveChats, recipientReceiveDares,
                                recipientWork, recipientProfileVerified, 1, AndroidUtilities.getCurrentTime(), AndroidUtilities.getCurrentTime(), AndroidUtilities.getCurrentTime(), AndroidUtilities.getCurrentTime() + 1200000L, gameMode,
                                gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit, recipientUserLimits, 1, recipientShowGenders, recipientShowPersonalities, recipientLastOnline, recipientMinimumAge, recipientMaximumAge, recipientDailyChatsLimit,
                                recipientDailyChatsCounter, recipientDailyTordLimit, recipientDailyTordCounter, recipientUserLikes, recipientShowCountry, recipientTordReputation, recipientTordActivityStatus, recipientAverageChatDuration, recipientPaidChatHourly, recipientPaidTordHourly,
                                recipientPaidMediaHourly, recipientPaidReputation, recipientGoal);
                            // A paid request gets a session id built from the current time,
                            // NotificationCenter.randomId, getID() and a rounded random value
                            // between 0 and 10000. For a creator of profile type 1, the session
                            // status is also set to -1.
                            if (gamePaidRequest == 1) {
                                sqlHelper.updateTordSessionId(gameId, String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + (Math.round(Math.random() * 10000))));
                                if (Prefs.getInt("userProfileType", 0) == 1) {
                                    sqlHelper.updateTordSessionStatus(gameId, -1);
                                }
                            } else {
                                // In this branch gamePaidRequest is already not 1. A creator of
                                // type 1 has the stored paid-request flag cleared to 0 only when
                                // the value is exactly 0.
                                if (Prefs.getInt("userProfileType", 0) == 1 && gamePaidRequest == 0) {
                                    sqlHelper.updateTordPaidRequest(gameId, 0);
                                }
                            }
                            // Only the combination gameMode 2 with gamePlayStyle 2 uses the
                            // mirrored turn update; every other combination uses the traditional
                            // one. Both set the recipient's create turn to 0.
                            if (gameMode == 2 && gamePlayStyle == 2) {
                                sqlHelper.updateMirroredRecipientCreateTordTurn(gameId, 0);
                            } else {
                                sqlHelper.updateTraditionalRecipientCreateTordTurn(gameId, 0);
                            }
                            final TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);
                            // If the freshly inserted game cannot be read back, the method stops
                            // here silently. The badge update and success events are skipped, and
                            // no failure event is posted either.
                            if (tordObject == null) {
                                return;
                            }
                            // Tells listeners the recipient's daily spot count went up, using the
                            // counter already incremented above.
                            if (recipientDailyTordLimit > 0) {
                                final int finalRecipientDailyTordCounter = recipientDailyTordCounter;
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSpotTaken, recipientAccountId, finalRecipientDailyTordCounter));
                            }
                            // The tab badge is recomputed from all local games, not just this one.
                            // A positive total is stored and shown, while zero removes the stored
                            // value and clears the badge.
                            int tordUnreadMessages = SqlHelper.getInstance(getApplicationContext()).getTordObjectsUnreadMessages();
                            if (tordUnreadMessages > 0) {
                                Prefs.putInt("userBadgeTordCounter", tordUnreadMessages);
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge));
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge));
                            }
                            // A random-play success and an invite success go to different
                            // listeners. Both refresh the list entry for the new gameId.
                            AndroidUtilities.runOnUIThread(() -> {
                                if (fromRandom) {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPlayRandomSentSuccess, tordObject);
                                } else {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentSuccess, tordObject);
                                }
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, tordObject.getGameId());
                            });
                        } else {
                            // A server refusal uses the localized default message unless the reply
                            // carries an "error" string. A JSON error while reading that string
                            // keeps the default.
                            AndroidUtilities.runOnUIThread(() -> {
                                String errorMessage = getApplicationContext().getString(fromRandom ? R.string.into_toast_play_random_failed : R.string.into_toast_dare_invite_failed);
                                if (response.has("error")) {
                                    try {
                                        errorMessage = response.getString("error");
                                    } catch (JSONException ignored) {
                                        ignored.printStackTrace();
                                    }
                                }
                                // Both branches show the same toast; they differ only in which
                                // failure event is posted and that random play passes 0 with it.
                                if (fromRandom) {
                                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPlayRandomSentFailed, 0);
                                } else {
                                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentFailed);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> {
                            if (fromRandom) {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_play_random_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPlayRandomSentFailed, 0);
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentFailed);
                            }
                        });
                    }
                }

                // Transport failures ignore the error text and show only the generic failure toast
                // and event for the invite's origin.
                @Override
                public void onFailure(String error) {
                    AndroidUtilities.runOnUIThread(() -> {
                        if (fromRandom) {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_play_random_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPlayRandomSentFailed, 0);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentFailed);
                        }
                    });
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> {
                if (fromRandom) {
                    Toast.makeText(getApplicationContext(), R.string.into_toast_play_random_failed, Toast.LENGTH_SHORT).show();
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPlayRandomSentFailed, 0);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_failed, Toast.LENGTH_SHORT).show();
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentFailed);
                }
            });
        }
    }
}
