/*
 * Accepts a game invite that arrived through a link. A WorkManager job reads the recipient's
 * profile, the game settings and the usage limits from its input data. It then sends a
 * tordAcceptInvite request that carries only the user key, app key, version code and link. doWork
 * collects the inputs and hands them all to sendRequest, whose response listener either stores a
 * new local game row under the gameId the server returns and posts success events, or posts a
 * failure event with a toast. Every toast and NotificationCenter post goes through
 * AndroidUtilities.runOnUIThread because WorkManager calls doWork on a background thread.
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
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless Worker built by WorkManager: it has no fields, so everything it uses comes from the
 * job's input Data, from Prefs and from the SqlHelper database.
 */
public class SendTordLinkAcceptInviteService extends Worker {

    public SendTordLinkAcceptInviteService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Any key missing from the input Data falls back to 0 for ints, 0F for floats and null for
        // strings. For example, a job enqueued without recipientAcctId still runs and stores 0 in
        // the new contract row.
        int acctId = getInputData().getInt("acctId", 0);
        int recipientAcctId = getInputData().getInt("recipientAcctId", 0);
        String recipientUsername = getInputData().getString("recipientUsername");
        int recipientProfileType = getInputData().getInt("recipientProfileType", 0);
        String recipientProfileSmall = getInputData().getString("recipientProfileSmall");
        String recipientProfileMedium = getInputData().getString("recipientProfileMedium");
        String recipientProfileLarge = getInputData().getString("recipientProfileLarge");
        String recipientProfileBlurred = getInputData().getString("recipientProfileBlurred");
        // The key strings here (recipientProfileNSFW, recipientProfileIsNSFW) differ from the
        // variable names, so the code that enqueues the job must use these exact keys or the
        // values silently default.
        String recipientProfilePictureNSFW = getInputData().getString("recipientProfileNSFW");
        int recipientProfilePictureIsNSFW = getInputData().getInt("recipientProfileIsNSFW", 0);
        String recipientProfilePictureExtra1Medium = getInputData().getString("recipientProfilePictureExtra1Medium");
        String recipientProfilePictureExtra1 = getInputData().getString("recipientProfilePictureExtra1");
        String recipientProfilePictureExtra1NSFW = getInputData().getString("recipientProfilePictureExtra1NSFW");
        int recipientProfilePictureExtra1IsNSFW = getInputData().getInt("recipientProfilePictureExtra1IsNSFW", 0);
        String recipientProfilePictureExtra2Medium = getInputData().getString("recipientProfilePictureExtra2Medium");
        String recipientProfilePictureExtra2 = getInputData().getString("recipientProfilePictureExtra2");
        String recipientProfilePictureExtra2NSFW = getInputData().getString("recipientProfilePictureExtra2NSFW");
        int recipientProfilePictureExtra2IsNSFW = getInputData().getInt("recipientProfilePictureExtra2IsNSFW", 0);
        String recipientProfilePictureExtra3Medium = getInputData().getString("recipientProfilePictureExtra3Medium");
        String recipientProfilePictureExtra3 = getInputData().getString("recipientProfilePictureExtra3");
        String recipientProfilePictureExtra3NSFW = getInputData().getString("recipientProfilePictureExtra3NSFW");
        int recipientProfilePictureExtra3IsNSFW = getInputData().getInt("recipientProfilePictureExtra3IsNSFW", 0);
        int recipientGender = getInputData().getInt("recipientGender", 0);
        int recipientInfoPersonality = getInputData().getInt("recipientInfoPersonality", 0);
        int recipientInfoSexuality = getInputData().getInt("recipientInfoSexuality", 0);
        int recipientInfoBodyType = getInputData().getInt("recipientInfoBodyType", 0);
        int recipientInfoBodyHeight = getInputData().getInt("recipientInfoBodyHeight", 0);
        String recipientInfoCountry = getInputData().getString("recipientInfoCountry");
        int recipientInfoAge = getInputData().getInt("recipientInfoAge", 0);
        int recipientInfoShowAge = getInputData().getInt("recipientInfoShowAge", 0);
        int recipientInfoRelationship = getInputData().getInt("recipientInfoRelationship", 0);
        String recipientInfoWork = getInputData().getString("recipientInfoWork");
        int recipientVerified = getInputData().getInt("recipientVerified", 0);

        // From here on the values cover the recipient's chat and dare settings, the game options
        // and the usage counters. None of them go to the server; they are only written into the
        // local row if the accept succeeds.
        int recipientReceiveChats = getInputData().getInt("recipientReceiveChats", 0);
        int recipientReceiveDares = getInputData().getInt("recipientReceiveDares", 0);
        int gameMode = getInputData().getInt("gameMode", 0);
        int gamePlayStyle = getInputData().getInt("gamePlayStyle", 0);
        int gameContent = getInputData().getInt("gameContent", 0);
        int gameLives = getInputData().getInt("gameLives", 0);
        int gameSkipping = getInputData().getInt("gameSkipping", 0);
        int gameTimeLimit = getInputData().getInt("gameTimeLimit", 0);
        String link = getInputData().getString("link");
        String recipientLimits = getInputData().getString("recipientLimits");
        String preferenceGender = getInputData().getString("preferenceGender");
        String preferencePersonalities = getInputData().getString("preferencePersonalities");
        int lastTimeActive = getInputData().getInt("lastTimeActive", 0);
        int preferenceMinimumAge = getInputData().getInt("preferenceMinimumAge", 0);
        int preferenceMaximumAge = getInputData().getInt("preferenceMaximumAge", 0);
        // Read from the key dailyChatLimit, singular, which the enqueuing side has to match.
        int dailyChatsLimit = getInputData().getInt("dailyChatLimit", 0);
        int dailyChats = getInputData().getInt("dailyChats", 0);
        int dailyTordLimit = getInputData().getInt("dailyTordLimit", 0);
        int dailyTord = getInputData().getInt("dailyTord", 0);
        String recipientLikes = getInputData().getString("recipientLikes");
        int showCountry = getInputData().getInt("showCountry", 0);
        int tordReputation = getInputData().getInt("tordReputation", 0);
        int tordActivityStatus = getInputData().getInt("tordActivityStatus", 0);
        int userPaidChatDuration = getInputData().getInt("userPaidChatDuration", 0);
        float userPaidChat = getInputData().getFloat("userPaidChat", 0F);
        float userPaidTord = getInputData().getFloat("userPaidTord", 0F);
        float userPaidMedia = getInputData().getFloat("userPaidMedia", 0F);
        int userPaidReputation = getInputData().getInt("userPaidReputation", 0);


        // Only link reaches the network. Every other argument passes through sendRequest so the
        // success branch can write it into the local contract row.
        sendRequest(acctId, recipientAcctId, recipientUsername, recipientProfileType, recipientProfileSmall, recipientProfileMedium, recipientProfileLarge, recipientProfileBlurred, recipientProfilePictureNSFW, recipientProfilePictureIsNSFW,
                recipientProfilePictureExtra1Medium, recipientProfilePictureExtra1, recipientProfilePictureExtra1NSFW, recipientProfilePictureExtra1IsNSFW, recipientProfilePictureExtra2Medium,
                recipientProfilePictureExtra2, recipientProfilePictureExtra2NSFW, recipientProfilePictureExtra2IsNSFW, recipientProfilePictureExtra3Medium, recipientProfilePictureExtra3,
                recipientProfilePictureExtra3NSFW, recipientProfilePictureExtra3IsNSFW, recipientGender, recipientInfoPersonality, recipientInfoSexuality, recipientInfoBodyType, recipientInfoBodyHeight,
                recipientInfoCountry, recipientInfoAge, recipientInfoShowAge, recipientInfoRelationship, recipientInfoWork, recipientVerified, recipientReceiveChats,
                recipientReceiveDares, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit, link, recipientLimits,
                preferenceGender, preferencePersonalities, lastTimeActive, preferenceMinimumAge, preferenceMaximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord,
                recipientLikes, showCountry, tordReputation, tordActivityStatus, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation);
        // The job reports success whatever the server answered, so WorkManager does not retry it.
        // Failures reach the user only through the failure event and a toast.
        return Result.success();
    }

    /**
     * Builds the request, sends it through request.executeSync and handles the reply. The long
     * parameter list exists only so the success branch can pass the invite's data to
     * insertTordContract.
     */
    private void sendRequest(int acctId, int recipientAcctId, String recipientUsername, int recipientProfileType, String recipientProfileSmall, String recipientProfileMedium, String recipientProfileLarge,
                             String recipientProfileBlurred, String recipientProfilePictureNSFW, int recipientProfilePictureIsNSFW, String recipientProfilePictureExtra1Medium,
                             String recipientProfilePictureExtra1, String recipientProfilePictureExtra1NSFW, int recipientProfilePictureExtra1IsNSFW, String recipientProfilePictureExtra2Medium,
                             String recipientProfilePictureExtra2, String recipientProfilePictureExtra2NSFW, int recipientProfilePictureExtra2IsNSFW, String recipientProfilePictureExtra3Medium,
                             String recipientProfilePictureExtra3, String recipientProfilePictureExtra3NSFW, int recipientProfilePictureExtra3IsNSFW, int recipientGender, int recipientInfoPersonality,
                             int recipientInfoSexuality, int recipientInfoBodyType, int recipientInfoBodyHeight, String recipientInfoCountry, int recipientInfoAge, int recipientInfoShowAge,
                             int recipientInfoRelationship, String recipientInfoWork, int recipientVerified, int receiveChats, int receiveDares, int gameMode, int gamePlayStyle, int gameContent,
                             int gameLives, int gameSkipping, int gameTimeLimit, String link, String recipientLimits, String preferenceGender, String preferencePersonalities, int lastTimeActive,
                             int preferenceMinimumAge, int preferenceMaximumAge, int dailyChatsLimit, int dailyChats, int dailyTordLimit, int dailyTord, String recipientLikes,
                             int showCountry, int tordReputation, int tordActivityStatus, int userPaidChatDuration, float userPaidChat, float userPaidTord, float userPaidMedia, int userPaidReputation) {
        // The outer try handles anything thrown while building the params or inside executeSync
        // the same way as onFailure, and also records the exception.
        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordAcceptInvite");
            // null is the default when no userKey has been saved in Prefs.
            params.add("userKey", Prefs.getString("userKey", null));
            // The version code is a fixed literal sent as the string 471.
            params.add("appVersionCode", String.valueOf(471));
            params.add("appKey", "YOUR_APP_KEY");
            // String.valueOf turns a null link into the text "null" rather than throwing.
            params.add("link", String.valueOf(link));

            // The listener has two outcomes: onSuccess receives the parsed JSON reply and
            // onFailure receives an error string.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // getInt throws JSONException if success is missing or not numeric. That
                        // lands in the catch below and is reported as a failed accept.
                        if (response.getInt("success") == 1) {

                            //Check gcm push transmission
                            if (response.has("gcmSuccess")) {
                                // If the server says its push send failed (gcmSuccess 0) and gives
                                // non-empty gcmParams, a resend job is scheduled. A missing
                                // gcmSuccess key skips this check, and a missing gcmParams throws
                                // into the JSON catch.
                                if (response.getInt("gcmSuccess") == 0) {
                                    String gcmParams = response.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }

                            SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
                            // The game id comes only from the server reply. If it is absent,
                            // getInt throws before anything is written, so no partial contract row
                            // is stored.
                            int gameId = response.getInt("gameId");

                            // The literal arguments are fixed values for the new row: 2 right
                            // after recipientVerified, three copies of the current time after the
                            // receive flags, and 1, 1 right after gameTimeLimit.
                            // insertTordContract defines which columns these fill.
                            sqlHelper.insertTordContract(gameId, acctId, recipientAcctId, recipientUsername, recipientProfileType, recipientProfileSmall, recipientProfileMedium, recipientProfileLarge, recipientProfileBlurred,
                                    recipientProfilePictureNSFW, recipientProfilePictureIsNSFW, recipientProfilePictureExtra1Medium,
                                    recipientProfilePictureExtra1, recipientProfilePictureExtra1NSFW, recipientProfilePictureExtra1IsNSFW, recipientProfilePictureExtra2Medium, recipientProfilePictureExtra2,
                                    recipientProfilePictureExtra2NSFW, recipientProfilePictureExtra2IsNSFW, recipientProfilePictureExtra3, recipientProfilePictureExtra3Medium, recipientProfilePictureExtra3NSFW,
                                    recipientProfilePictureExtra3IsNSFW, recipientGender, recipientInfoPersonality, recipientInfoSexuality, recipientInfoBodyType, recipientInfoBodyHeight,
                                    recipientInfoCountry, recipientInfoAge, recipientInfoShowAge, recipientInfoRelationship, recipientInfoWork, recipientVerified, 2, receiveDares, receiveChats, AndroidUtilities.getCurrentTime(),
                                    AndroidUtilities.getCurrentTime(), AndroidUtilities.getCurrentTime(), gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit, 1, 1, link, recipientLimits, preferenceGender,
                                    preferencePersonalities, lastTimeActive, preferenceMinimumAge, preferenceMaximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, recipientLikes, showCountry, tordReputation, tordActivityStatus,
                                    userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation);

                            // Both events run together on the main thread: first the
                            // accept-success event with the new gameId, then a refresh of that
                            // game's entry in the list.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteLinkAcceptSentSuccess, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            });
                        } else {
                            // A success value other than 1 shows the no-match/expired message. The
                            // JSON, transport and exception paths show the generic accept-failed
                            // message instead.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteLinkAcceptSentFailed);
                                Toast.makeText(getApplicationContext(), R.string.into_layout_msg_error_no_match_expired, Toast.LENGTH_SHORT).show();
                            });
                        }
                    } catch (JSONException ex) {
                        // Every JSON read comes before insertTordContract, so reaching this catch
                        // means no local row was written.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        AndroidUtilities.runOnUIThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteLinkAcceptSentFailed);
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
                        });
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Transport-level failure: the error text is ignored, nothing is written
                    // locally, and the user sees the generic accept-failed toast.
                    AndroidUtilities.runOnUIThread(() -> {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteLinkAcceptSentFailed);
                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
                    });
                }
            });
        } catch (Exception ex) {
            // Same user-facing result as onFailure, but the exception is also recorded in
            // Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(ex);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteLinkAcceptSentFailed);
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
            });
        }
    }
}
