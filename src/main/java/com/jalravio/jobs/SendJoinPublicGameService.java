/*
 * Runs in the background to accept a public game invite, identified by a link, on the user's
 * behalf. doWork reads the recipient's profile and the game settings from the work input and
 * passes them to sendRequest. Only the link goes to the server with the "tordAcceptInvite" action.
 * The other values are kept until the server confirms, then written to the local database as a new
 * game under the gameId the server returns. Every outcome ends with NotificationCenter posts run
 * through AndroidUtilities.runOnUIThread: success refreshes the game lists, and a server error,
 * JSON error or failed request reports failure with a toast.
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

public class SendJoinPublicGameService extends Worker {

    public SendJoinPublicGameService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // The link is the only value sent to the server, and it is also the key that later
        // notifications use to drop the game from the public list. A missing key gives null from
        // getString and the stated default, 0 or 0.0f, from getInt and getFloat.
        final String link = getInputData().getString("link");
        final int acctId = getInputData().getInt("acctId", 0);
        final int recipientAcctId = getInputData().getInt("recipientAcctId", 0);
        final String recipientUsername = getInputData().getString("recipientUsername");
        final int recipientProfileType = getInputData().getInt("recipientProfileType", 0);
        // Several input keys differ from the local names, such as "recipientProfileSmall" here and
        // the "user..." keys further down, so whoever enqueues this work must use the key strings
        // exactly as written.
        final String recipientProfilePictureSmall = getInputData().getString("recipientProfileSmall");
        final String recipientProfilePictureMedium = getInputData().getString("recipientProfileMedium");
        final String recipientProfilePictureLarge = getInputData().getString("recipientProfileLarge");
        final String recipientProfilePictureBlurred = getInputData().getString("recipientProfileBlurred");
        final String recipientProfilePictureNSFW = getInputData().getString("recipientProfileNSFW");
        final int recipientProfilePictureIsNSFW = getInputData().getInt("recipientProfileIsNSFW", 0);
        final String recipientProfilePictureExtra1Medium = getInputData().getString("recipientProfilePictureExtra1Medium");
        final String recipientProfilePictureExtra1 = getInputData().getString("recipientProfilePictureExtra1");
        final String recipientProfilePictureExtra1NSFW = getInputData().getString("recipientProfilePictureExtra1NSFW");
        final int recipientProfilePictureIsExtra1NSFW = getInputData().getInt("recipientProfilePictureExtra1IsNSFW", 0);
        final String recipientProfilePictureExtra2Medium = getInputData().getString("recipientProfilePictureExtra2Medium");
        final String recipientProfilePictureExtra2 = getInputData().getString("recipientProfilePictureExtra2");
        final String recipientProfilePictureExtra2NSFW = getInputData().getString("recipientProfilePictureExtra2NSFW");
        final int recipientProfilePictureIsExtra2NSFW = getInputData().getInt("recipientProfilePictureExtra2IsNSFW", 0);
        final String recipientProfilePictureExtra3Medium = getInputData().getString("recipientProfilePictureExtra3Medium");
        final String recipientProfilePictureExtra3 = getInputData().getString("recipientProfilePictureExtra3");
        final String recipientProfilePictureExtra3NSFW = getInputData().getString("recipientProfilePictureExtra3NSFW");
        final int recipientProfilePictureIsExtra3NSFW = getInputData().getInt("recipientProfilePictureExtra3IsNSFW", 0);
        final int recipientGender = getInputData().getInt("recipientGender", 0);
        final int recipientInfoPersonality = getInputData().getInt("recipientInfoPersonality", 0);
        final int recipientInfoSexuality = getInputData().getInt("recipientInfoSexuality", 0);
        final int recipientInfoBodyType = getInputData().getInt("recipientInfoBodyType", 0);
        final int recipientInfoBodyHeight = getInputData().getInt("recipientInfoBodyHeight", 0);
        final String recipientInfoCountry = getInputData().getString("recipientInfoCountry");
        final int recipientInfoAge = getInputData().getInt("recipientInfoAge", 0);
        final int recipientInfoShowAge = getInputData().getInt("recipientInfoShowAge", 0);
        final int recipientInfoRelationship = getInputData().getInt("recipientInfoRelationship", 0);
        final String recipientInfoWork = getInputData().getString("recipientInfoWork");
        final int recipientVerified = getInputData().getInt("recipientVerified", 0);
        final int receiveChats = getInputData().getInt("receiveChats", 0);
        final int receiveDares = getInputData().getInt("receiveDares", 0);
        final int gameMode = getInputData().getInt("gameMode", 0);
        final int gamePlayStyle = getInputData().getInt("gamePlayStyle", 0);
        final int gameContent = getInputData().getInt("gameContent", 0);
        final int gameLives = getInputData().getInt("gameLives", 0);
        final int gameSkipping = getInputData().getInt("gameSkipping", 0);
        final int gameTimeLimit = getInputData().getInt("gameTimeLimit", 0);
        final String limits = getInputData().getString("limits");
        final String preferenceGender = getInputData().getString("preferenceGender");
        final String preferencePersonalities = getInputData().getString("preferencePersonalities");
        final int timeLastSeen = getInputData().getInt("timeLastSeen", 0);
        final int preferenceMinimumAge = getInputData().getInt("preferenceMinimumAge", 0);
        final int preferenceMaximumAge = getInputData().getInt("preferenceMaximumAge", 0);
        final int dailyChatsLimit = getInputData().getInt("dailyChatsLimit", 0);
        final int dailyChats = getInputData().getInt("dailyChats", 0);
        final int dailyTordLimit = getInputData().getInt("dailyTordLimit", 0);
        final int dailyTord = getInputData().getInt("dailyTord", 0);
        final String likes = getInputData().getString("recipientLikes");
        final int showCountry = getInputData().getInt("showCountry", 0);
        final int tordReputation = getInputData().getInt("tordReputation", 0);
        final int tordActivityStatus = getInputData().getInt("tordActivityStatus", 0);
        // These five values are read from keys starting with "user" but are stored as the
        // recipient's paid-session fields.
        final int recipientPaidChatDuration = getInputData().getInt("userPaidChatDuration", 0);
        final float recipientPaidChat = getInputData().getFloat("userPaidChat", 0.0f);
        final float recipientPaidTord = getInputData().getFloat("userPaidTord", 0.0f);
        final float recipientPaidMedia = getInputData().getFloat("userPaidMedia", 0.0f);
        final int recipientPaidReputation = getInputData().getInt("userPaidReputation", 0);
        final int recipientPlatFormGoal = getInputData().getInt("userPlatFormGoal", 0);

        // sendRequest reports every outcome itself through notifications and toasts, so nothing is
        // returned to doWork.
        sendRequest(link, acctId, recipientAcctId, recipientUsername, recipientProfileType, recipientProfilePictureSmall, recipientProfilePictureMedium, recipientProfilePictureLarge, recipientProfilePictureBlurred, recipientProfilePictureNSFW, recipientProfilePictureIsNSFW, recipientProfilePictureExtra1Medium, recipientProfilePictureExtra1, recipientProfilePictureExtra1NSFW, recipientProfilePictureIsExtra1NSFW, recipientProfilePictureExtra2Medium, recipientProfilePictureExtra2, recipientProfilePictureExtra2NSFW, recipientProfilePictureIsExtra2NSFW, recipientProfilePictureExtra3Medium, recipientProfilePictureExtra3, recipientProfilePictureExtra3NSFW, recipientProfilePictureIsExtra3NSFW, recipientGender, recipientInfoPersonality, recipientInfoSexuality, recipientInfoBodyType, recipientInfoBodyHeight, recipientInfoCountry, recipientInfoAge, recipientInfoShowAge, recipientInfoRelationship, recipientInfoWork, recipientVerified, receiveChats, receiveDares, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit, limits, preferenceGender, preferencePersonalities, timeLastSeen, preferenceMinimumAge, preferenceMaximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, likes, showCountry, tordReputation, tordActivityStatus, recipientPaidChatDuration, recipientPaidChat, recipientPaidTord, recipientPaidMedia, recipientPaidReputation, recipientPlatFormGoal);

        // Success is returned whatever the server answered, so WorkManager never retries this job;
        // failures reach the app only through the posted notifications.
        return Result.success();
    }

    /**
     * Apart from link, every parameter goes unchanged to SqlHelper.insertTordContract, and only
     * after the server reports success; none of them is sent in the request.
     */
    private void sendRequest(String link, final int acctId, final int recipientAcctId, final String recipientUsername, final int recipientProfileType, final String recipientProfilePictureSmall, final String recipientProfilePictureMedium, final String recipientProfilePictureLarge, final String recipientProfilePictureBlurred, final String recipientProfilePictureNSFW, final int recipientProfilePictureIsNSFW, final String recipientProfilePictureExtra1Medium, final String recipientProfilePictureExtra1, final String recipientProfilePictureExtra1NSFW, final int recipientProfilePictureExtra1IsNSFW, final String recipientProfilePictureExtra2Medium, final String recipientProfilePictureExtra2, final String recipientProfilePictureExtra2NSFW, final int recipientProfilePictureExtra2IsNSFW, final String recipientProfilePictureExtra3Medium, final String recipientProfilePictureExtra3, final String recipientProfilePictureExtra3NSFW, final int recipientProfilePictureExtra3IsNSFW, final int recipientGender, final int recipientInfoPersonality, final int recipientInfoSexuality, final int recipientInfoBodyType, final int recipientInfoBodyHeight, final String recipientInfoCountry, final int recipientInfoAge, final int recipientInfoShowAge, final int recipientInfoRelationship, final String recipientInfoWork, final int recipientVerified, final int receiveChats, final int receiveDares, final int gameMode, final int gamePlayStyle, final int gameContent, final int gameLives, final int gameSkipping, final int gameTimeLimit, final String limits, final String preferenceGender, final String preferencePersonalities, final int timeLastSeen, final int preferenceMinimumAge, final int preferenceMaximumAge, final int dailyChatsLimit, final int dailyChats, final int dailyTordLimit, final int dailyTord, final String likes, final int showCountry, final int tordReputation, final int tordActivityStatus, final int recipientPaidChatDuration, final float recipientPaidChat, final float recipientPaidTord, final float recipientPaidMedia, final int recipientPaidReputation, final int recipientPlatFormGoal) {

        try {

            final RequestParams params = new RequestParams();
            params.add("action", "tordAcceptInvite");
            // The user key comes from stored preferences, and the default is null when none has
            // been saved.
            params.add("userKey", Prefs.getString("userKey", null));
            // The version code and app key are fixed strings sent with every request from this
            // job.
            params.add("appVersionCode", String.valueOf(471));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            // String.valueOf turns a null link into the text "null" rather than failing here.
            params.add("link", String.valueOf(link));

            // The callbacks move every toast and notification onto the UI thread with
            // AndroidUtilities.runOnUIThread. The database writes in onSuccess run on whatever
            // thread the callback is called on.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    try {

                        // Holds the UI work chosen by the branch below, so that exactly one
                        // runnable is posted at the end of the try block.
                        Runnable callbackUnduplicated;

                        // Only a success value of 1 counts as accepted; any other value takes the
                        // error branch. A missing "success" key throws JSONException and goes to
                        // the generic failure handler.
                        if (json.getInt("success") == 1) {

                            // The server reports whether its push delivery went out. When
                            // gcmSuccess is 0, the queue id in gcmParams is handed to WorkLauncher
                            // to resend it. An empty or null id is skipped, and the local game is
                            // still created.
                            if (json.has("gcmSuccess") && json.getInt("gcmSuccess") == 0) {
                                final String queueId = json.getString("gcmParams");
                                if (!TextUtils.isEmpty(queueId)) {
                                    WorkLauncher.scheduleResendGcmService(queueId);
                                }
                            }

                            final SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
                            // The server-assigned gameId is the key for the insert and for every
                            // later update and notification in this branch. If it is missing, the
                            // JSONException fires before any SqlHelper call.
                            final int gameId = json.getInt("gameId");
                            // The recipient and game values from the input go into the row, along
                            // with fixed values and AndroidUtilities.getCurrentTime() used three
                            // times.
                            sqlHelper.insertTordContract(gameId, acctId, recipientAcctId, recipientUsername, recipientProfileType, recipientProfilePictureSmall, recipientProfilePictureMedium, recipientProfilePictureLarge, recipientProfilePictureBlurred, recipientProfilePictureNSFW, recipientProfilePictureIsNSFW, recipientProfilePictureExtra1Medium, recipientProfilePictureExtra1, recipientProfilePictureExtra1NSFW, recipientProfilePictureExtra1IsNSFW, recipientProfilePictureExtra2Medium, recipientProfilePictureExtra2, recipientProfilePictureExtra2NSFW, recipientProfilePictureExtra2IsNSFW, recipientProfilePictureExtra3, recipientProfilePictureExtra3Medium, recipientProfilePictureExtra3NSFW, recipientProfilePictureExtra3IsNSFW, recipientGender, recipientInfoPersonality, recipientInfoSexuality, recipientInfoBodyType, recipientInfoBodyHeight, recipientInfoCountry, recipientInfoAge, recipientInfoShowAge, recipientInfoRelationship, recipientInfoWork, recipientVerified, receiveChats, receiveDares, 1, AndroidUtilities.getCurrentTime(), AndroidUtilities.getCurrentTime(), AndroidUtilities.getCurrentTime(), gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit, limits, preferenceGender, preferencePersonalities, timeLastSeen, preferenceMinimumAge, preferenceMaximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, likes, showCountry, tordReputation, tordActivityStatus, 0, recipientPaidChatDuration, recipientPaidChat, recipientPaidTord, recipientPaidMedia, recipientPaidReputation, recipientPlatFormGoal);

                            // The row is read back so the stored game mode and play style can
                            // choose which turn update applies.
                            final TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);

                            // If the row cannot be read back, the method returns before any
                            // notification or toast, so listeners hear neither success nor failure
                            // for this link.
                            if (tordObject == null) {
                                return;
                            }

                            // Only mode 2 combined with play style 2 takes the mirrored turn
                            // update; any other pair, for example mode 2 with style 1, takes the
                            // traditional one.
                            if (tordObject.getGameMode() == 2 && tordObject.getGamePlayStyle() == 2) {
                                sqlHelper.updateMirroredRecipientCreateTordTurn(tordObject.getGameId(), 1);
                            } else {
                                sqlHelper.updateTraditionalRecipientCreateTordTurn(tordObject.getGameId(), 1);
                            }

                            // These five updates run one after another on the same gameId row, and
                            // each is a separate SqlHelper call. The last one stamps the row with
                            // the current time.
                            sqlHelper.updateAddNewTordGame(gameId, 0);
                            sqlHelper.updateTordAction(gameId, 2);
                            sqlHelper.updateTordStatus(gameId, 1);
                            sqlHelper.updateInviteResponseStatus(gameId, 1);
                            sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());

                            // The success notifications are built here but posted only once, on
                            // the UI thread, after the database work above has finished.
                            callbackUnduplicated = () -> {
                                // The accepted event carries both the link and the gameId. The
                                // following posts remove the game as a new game, refresh the game
                                // list by gameId, and remove the public listing by link.
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localPublicTordAcceptedSuccess, link, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRemoveNewGameByGameId, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localPublicTordFragmentRemoveGameByLink, link);
                            };

                        } else {

                            // The server's error text becomes the toast message. If "error" is
                            // missing, getString throws and the generic failure toast is shown
                            // instead.
                            final String errorResult = json.getString("error");

                            callbackUnduplicated = () -> {
                                // On a rejected accept, the game is still removed from the public
                                // list by link before the failure event is posted.
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localPublicTordFragmentRemoveGameByLink, link);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localPublicTordAcceptedFailed, link);
                                Toast.makeText(getApplicationContext(), errorResult, Toast.LENGTH_SHORT).show();
                            };
                        }

                        // Exactly one of the two runnables built above is posted, so success and
                        // failure notifications never both fire for one response.
                        AndroidUtilities.runOnUIThread(callbackUnduplicated);

                    } catch (JSONException ex) {
                        // Every JSON read in this method comes before the first SqlHelper call, so
                        // reaching this handler means no local game row was written.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        AndroidUtilities.runOnUIThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localPublicTordAcceptedFailed, link);
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
                        });
                    }
                }

                @Override
                public void onFailure(String result) {
                    // The failure text from the request is not used; the user sees the generic
                    // accept-failed toast.
                    AndroidUtilities.runOnUIThread(() -> {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localPublicTordAcceptedFailed, link);
                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
                    });
                }
            });
        } catch (Exception ex) {
            // This catches exceptions thrown while building the parameters or from executeSync
            // itself, and reports them the same way as a failed request.
            FirebaseCrashlytics.getInstance().recordException(ex);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localPublicTordAcceptedFailed, link);
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
            });
        }
    }
}
