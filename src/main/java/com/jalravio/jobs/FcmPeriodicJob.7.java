package com.jalravio.jobs;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import androidx.work.Worker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker that turns push payloads into local chat state, UI events and notifications. Both
 * handlers read and write through mHelper, so it must be set before either runs.
 */
public class FcmPeriodicJob extends Worker {

    private SqlHelper mHelper;

    /**
     * Handles acceptance of a media session from accountId. It sets the session status and
     * schedules the follow-up job, removes any existing chat for that account, rebuilds the chat
     * row from the payload, adds a system message, sets the session flags, refreshes the badge and
     * shows a notification.
     */
    private void typeAcceptMediaSession(JSONObject data, int accountId) {
        mHelper.updateMediaSessionStatus(accountId, 1);

        WorkLauncher.scheduleReceivedMediaSession(accountId);

        ChatObject chatObject = mHelper.getChatObject(accountId);
        if (chatObject != null) {
            // A chat whose getNewChatAdded() is 0 ends the method here, so nothing from the
            // payload is stored. The status update and scheduling above have already run.
            if (chatObject.getNewChatAdded() == 0) {
                return;
            }

            // Copied before the rows are deleted, so the UI-thread callback below, which runs
            // later, has a plain id to use.
            int chatAccountId = chatObject.getAccountId();

            List<ChatMessageObject> mediaMessages = mHelper.getRecipientMediaObjects(chatObject.getAccountId());
            if (mediaMessages.size() > 0) {
                for (int i = 0; i < mediaMessages.size(); i++) {
                    ChatMessageObject mediaObject = mediaMessages.get(i);
                    if (mediaObject != null) {
                        // Files go before the database rows, because once the messages are deleted
                        // their file names can no longer be looked up.
                        FileUtil.deleteFile(mediaObject.getMessageMediaFileName());
                        FileUtil.deleteFile(mediaObject.getMessageMediaVideoThumbFileName());
                    }
                }

                // The image cache is cleared only when there were media messages whose files were
                // removed.
                ImageLoader.getInstance().clearMemory();
            }

            // The old chat and everything tied to it is removed, so insertChatObject below starts
            // from a new row for the same account.
            mHelper.deletePushMessages(chatObject.getAccountId());
            mHelper.deleteAllChatMessages(chatObject.getAccountId());
            mHelper.deleteChatObject(chatObject.getAccountId());
            mHelper.deleteSuperLikedByYou(chatObject.getAccountId());

            // NotificationCenter posts and the notification cancel are sent to the UI thread. They
            // may run after the method has moved on.
            AndroidUtilities.runOnUIThread(() -> {
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // The system notification id is the chat's account id, so this clears that
                    // chat's notification.
                    notificationManager.cancel(chatAccountId);
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRemoveChatFromList, chatAccountId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityPaidRequestIncoming, chatAccountId);
            });
        }

        // Any required key missing from the payload throws JSONException. It is caught and
        // recorded, and the rest of the method is skipped, but the deletions and updates above
        // stay in place. A value that is not a number throws NumberFormatException, which this
        // catch does not handle.
        try {
            String userName = data.getString("username");
            String userUrlEndPoint = data.getString("userProfilePicture");
            String gender = data.getString("userGender");
            String stringUserAge = data.getString("userAge");

            String userSmallProfilePictureUrl = "";
            String userMediumProfilePictureUrl = "";
            String userBlurredProfilePictureUrl = "";
            String userFullProfilePictureUrl = "";
            String userNSFWProfilePictureUrl = "";
            int userIsNSFWProfilePicture = 0;
            // With an empty endpoint, all primary picture URLs stay "" and the NSFW flag stays 0.
            // The primary NSFW key is only read when there is an endpoint. For example, endpoint
            // "abc" yields the avatar base path plus "abc_small.jpg", "abc_medium.jpg",
            // "abc_blurred.jpg" and "abc.jpg".
            if (!TextUtils.isEmpty(userUrlEndPoint)) {
                userSmallProfilePictureUrl = "https://cdn3.media-host.example/file/app/avatars/" + userUrlEndPoint + "_small.jpg";
                userMediumProfilePictureUrl = "https://cdn3.media-host.example/file/app/avatars/" + userUrlEndPoint + "_medium.jpg";
                userBlurredProfilePictureUrl = "https://cdn3.media-host.example/file/app/avatars/" + userUrlEndPoint + "_blurred.jpg";

                String stringUserIsNSFWProfilePicture = data.getString("userProfilePictureIsNSFW");
                if (stringUserIsNSFWProfilePicture != null) {
                    userIsNSFWProfilePicture = Integer.parseInt(stringUserIsNSFWProfilePicture);
                } else {
                    userIsNSFWProfilePicture = 0;
                }

                // The NSFW URL is built only when the flag is exactly 1. Any other value leaves it
                // "".
                if (userIsNSFWProfilePicture == 1) {
                    userNSFWProfilePictureUrl = "https://cdn3.media-host.example/file/app/avatars/" + userUrlEndPoint + "_nsfw.jpg";
                }

                userFullProfilePictureUrl = "https://cdn3.media-host.example/file/app/avatars/" + userUrlEndPoint + ".jpg";
            }

            String userMediumProfilePictureUrlExtra1 = null;
            String userFullProfilePictureUrlExtra1 = null;
            String userNSFWProfilePictureUrlExtra1 = null;
            int userIsNSFWProfilePictureExtra1 = 0;
            // Extra pictures are optional. An absent one leaves its URLs null rather than "", and
            // extras get no small or blurred variant. If the picture key is present, its IsNSFW
            // key must also be present, or JSONException aborts the whole update.
            if (data.has("userProfilePictureExtra1")) {
                String userProfilePictureExtra1 = data.getString("userProfilePictureExtra1");
                userMediumProfilePictureUrlExtra1 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra1 + "_medium.jpg";

                String stringUserIsNSFWProfilePictureExtra1 = data.getString("userProfilePictureExtra1IsNSFW");
                if (stringUserIsNSFWProfilePictureExtra1 != null) {
                    userIsNSFWProfilePictureExtra1 = Integer.parseInt(stringUserIsNSFWProfilePictureExtra1);
                } else {
                    userIsNSFWProfilePictureExtra1 = 0;
                }

                if (userIsNSFWProfilePictureExtra1 == 1) {
                    userNSFWProfilePictureUrlExtra1 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                }

                userFullProfilePictureUrlExtra1 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra1 + ".jpg";
            }

            String userMediumProfilePictureUrlExtra2 = null;
            String userFullProfilePictureUrlExtra2 = null;
            String userNSFWProfilePictureUrlExtra2 = null;
            int userIsNSFWProfilePictureExtra2 = 0;
            if (data.has("userProfilePictureExtra2")) {
                String userProfilePictureExtra2 = data.getString("userProfilePictureExtra2");
                userMediumProfilePictureUrlExtra2 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra2 + "_medium.jpg";

                String stringUserIsNSFWProfilePictureExtra2 = data.getString("userProfilePictureExtra2IsNSFW");
                if (stringUserIsNSFWProfilePictureExtra2 != null) {
                    userIsNSFWProfilePictureExtra2 = Integer.parseInt(stringUserIsNSFWProfilePictureExtra2);
                } else {
                    userIsNSFWProfilePictureExtra2 = 0;
                }

                if (userIsNSFWProfilePictureExtra2 == 1) {
                    userNSFWProfilePictureUrlExtra2 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                }

                userFullProfilePictureUrlExtra2 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra2 + ".jpg";
            }

            String userMediumProfilePictureUrlExtra3 = null;
            String userFullProfilePictureUrlExtra3 = null;
            String userNSFWProfilePictureUrlExtra3 = null;
            int userIsNSFWProfilePictureExtra3 = 0;
            if (data.has("userProfilePictureExtra3")) {
                String userProfilePictureExtra3 = data.getString("userProfilePictureExtra3");
                userMediumProfilePictureUrlExtra3 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra3 + "_medium.jpg";

                String stringUserIsNSFWProfilePictureExtra3 = data.getString("userProfilePictureExtra3IsNSFW");
                if (stringUserIsNSFWProfilePictureExtra3 != null) {
                    userIsNSFWProfilePictureExtra3 = Integer.parseInt(stringUserIsNSFWProfilePictureExtra3);
                } else {
                    userIsNSFWProfilePictureExtra3 = 0;
                }

                if (userIsNSFWProfilePictureExtra3 == 1) {
                    userNSFWProfilePictureUrlExtra3 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                }

                userFullProfilePictureUrlExtra3 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra3 + ".jpg";
            }

            String userVerified = data.getString("userProfileVerified");
            String userType = data.getString("userProfileType");
            String infoPersonality = data.getString("infoPersonality");
            String infoBodyType = data.getString("infoBodyType");
            String infoBodyHeight = data.getString("infoBodyHeight");
            String infoRelationship = data.getString("infoRelationship");
            String infoCareer = data.getString("infoWork");
            String infoLocation = data.getString("infoCountry");
            String infoIsAgeShown = data.getString("infoShowAge");
            String infoSexuality = data.getString("infoSexuality");
            String stringPreferenceReceiveChats = data.getString("preferenceReceiveChats");
            String stringPreferenceReceiveDares = data.getString("preferenceReceiveDares");
            String preferenceShowGenders = data.getString("preferenceShowGenders");
            String preferenceShowPersonalities = data.getString("preferenceShowPersonalities");
            String userTimeLastActive = data.getString("timeLastActive");
            String preferenceAgeMin = data.getString("preferenceMinimumAge");
            String preferenceAgeMax = data.getString("preferenceMaximumAge");
            String dailyChatsLimit = data.getString("dailyChatsLimit");
            String dailyChatsCounter = data.getString("dailyChats");
            String dailyTordLimit = data.getString("dailyTordLimit");
            String dailyTordCounter = data.getString("dailyTord");
            String userLikes = data.getString("userLikes");
            String stringUserLimits = data.getString("userLimits");

            String locationGlobalShow = data.getString("infoShowCountry");
            String userProfileReputation = data.getString("tordReputation");
            String userProfileTordActivityStatus = data.getString("tordActivityStatus");

            String userPaidChatDuration = data.getString("userPaidChatDuration");
            String userPaidChatPrice = data.getString("userPaidChat");
            String userPaidTordPrice = data.getString("userPaidTord");
            String userPaidMediaPrice = data.getString("userPaidMedia");
            String userPaidReputationProfilePrice = data.getString("userPaidReputation");

            // Each numeric field falls back to 0 only when its string is null.
            int user_type = 0;
            if (userType != null) {
                user_type = Integer.parseInt(userType);
            }

            int user_age = 0;
            if (stringUserAge != null) {
                user_age = Integer.parseInt(stringUserAge);
            }

            int user_is_age_shown = 0;
            if (infoIsAgeShown != null) {
                user_is_age_shown = Integer.parseInt(infoIsAgeShown);
            }

            int user_sexuality = 0;
            if (infoSexuality != null) {
                user_sexuality = Integer.parseInt(infoSexuality);
            }

            int user_gender = 0;
            if (gender != null) {
                user_gender = Integer.parseInt(gender);
            }

            int user_body_type = 0;
            if (infoBodyType != null) {
                user_body_type = Integer.parseInt(infoBodyType);
            }

            int user_body_height = 0;
            if (infoBodyHeight != null) {
                user_body_height = Integer.parseInt(infoBodyHeight);
            }

            int user_relationship = 0;
            if (infoRelationship != null) {
                user_relationship = Integer.parseInt(infoRelationship);
            }

            int user_personality = 0;
            if (infoPersonality != null) {
                user_personality = Integer.parseInt(infoPersonality);
            }

            int stringRSCY = 0;
            if (stringPreferenceReceiveChats != null) {
                stringRSCY = Integer.parseInt(stringPreferenceReceiveChats);
            }

            int stringRDCY = 0;
            if (stringPreferenceReceiveDares != null) {
                stringRDCY = Integer.parseInt(stringPreferenceReceiveDares);
            }

            int user_is_verified = 0;
            if (userVerified != null) {
                user_is_verified = Integer.parseInt(userVerified);
            }

            int user_last_active = 0;
            if (userTimeLastActive != null) {
                user_last_active = Integer.parseInt(userTimeLastActive);
            }

            int preference_age_min = 0;
            if (preferenceAgeMin != null) {
                preference_age_min = Integer.parseInt(preferenceAgeMin);
            }

            int preference_age_max = 0;
            if (preferenceAgeMax != null) {
                preference_age_max = Integer.parseInt(preferenceAgeMax);
            }

            int daily_chats_limit = 0;
            if (dailyChatsLimit != null) {
                daily_chats_limit = Integer.parseInt(dailyChatsLimit);
            }

            int daily_chats_counter = 0;
            if (dailyChatsCounter != null) {
                daily_chats_counter = Integer.parseInt(dailyChatsCounter);
            }

            int daily_daily_tord_limit = 0;
            if (dailyTordLimit != null) {
                daily_daily_tord_limit = Integer.parseInt(dailyTordLimit);
            }

            int daily_tord_counter = 0;
            if (dailyTordCounter != null) {
                daily_tord_counter = Integer.parseInt(dailyTordCounter);
            }

            int reputation = 0;
            if (userProfileReputation != null) {
                reputation = Integer.parseInt(userProfileReputation);
            }

            int tord_activity_status = 0;
            if (userProfileTordActivityStatus != null) {
                tord_activity_status = Integer.parseInt(userProfileTordActivityStatus);
            }

            int preference_location_show = 0;
            if (locationGlobalShow != null) {
                preference_location_show = Integer.parseInt(locationGlobalShow);
            }

            int chat_duration = 0;
            if (userPaidChatDuration != null) {
                chat_duration = Integer.parseInt(userPaidChatDuration);
            }

            // Prices are parsed as floats. The reputation price below is an int.
            float chat_price = 0;
            if (userPaidChatPrice != null) {
                chat_price = Float.parseFloat(userPaidChatPrice);
            }

            float tord_price = 0;
            if (userPaidTordPrice != null) {
                tord_price = Float.parseFloat(userPaidTordPrice);
            }

            float media_price = 0;
            if (userPaidMediaPrice != null) {
                media_price = Float.parseFloat(userPaidMediaPrice);
            }

            int reputation_price = 0;
            if (userPaidReputationProfilePrice != null) {
                reputation_price = Integer.parseInt(userPaidReputationProfilePrice);
            }

            // The chat key puts the lower account id first
            String key;
            // If no accountId is stored, 0 is used, which gives keys like "0:42".
            int myAccountId = Prefs.getInt("accountId", 0);
            // For example, accountId 42 and myAccountId 7 give "7:42". Equal ids go to the else
            // branch, so 5 and 5 give "5:5".
            if (accountId > myAccountId) {
                key = myAccountId + ":" + accountId;
            } else {
                key = accountId + ":" + myAccountId;
            }

            // Arguments are positional and must follow insertChatObject's parameter order exactly.
            // The time argument is the current time in whole seconds, truncated to int.
            mHelper.insertChatObject(
                    key,
                    accountId,
                    0,
                    user_type,
                    userName,
                    user_age,
                    user_is_age_shown,
                    user_gender,
                    user_body_type,
                    user_body_height,
                    user_relationship,
                    infoCareer,
                    user_personality,
                    infoLocation,
                    userSmallProfilePictureUrl,
                    userBlurredProfilePictureUrl,
                    userMediumProfilePictureUrl,
                    userFullProfilePictureUrl,
                    userNSFWProfilePictureUrl,
                    userIsNSFWProfilePicture,
                    userMediumProfilePictureUrlExtra1,
                    userFullProfilePictureUrlExtra1,
                    userNSFWProfilePictureUrlExtra1,
                    userIsNSFWProfilePictureExtra1,
                    userMediumProfilePictureUrlExtra2,
                    userFullProfilePictureUrlExtra2,
                    userNSFWProfilePictureUrlExtra2,
                    userIsNSFWProfilePictureExtra2,
                    userMediumProfilePictureUrlExtra3,
                    userFullProfilePictureUrlExtra3,
                    userNSFWProfilePictureUrlExtra3,
                    userIsNSFWProfilePictureExtra3,
                    0,
                    "",
                    "",
                    (int) (AndroidUtilities.getCurrentTime() / 1000L),
                    0,
                    0,
                    0,
                    0,
                    0,
                    stringRSCY,
                    stringRDCY,
                    0,
                    0,
                    user_is_verified,
                    0,
                    0,
                    preferenceShowGenders,
                    preferenceShowPersonalities,
                    user_sexuality,
                    user_last_active,
                    preference_age_min,
                    preference_age_max,
                    daily_chats_limit,
                    daily_chats_counter,
                    daily_daily_tord_limit,
                    daily_tord_counter,
                    preference_location_show,
                    reputation,
                    tord_activity_status,
                    chat_duration,
                    chat_price,
                    tord_price,
                    media_price,
                    reputation_price,
                    userLikes,
                    stringUserLimits
            );

            // Read back so the self-destruct timer stored on the new row can be used for the
            // message expiry.
            ChatObject insertedChatObject = mHelper.getChatObject(accountId);

            // The message id is the sum of the current millis, NotificationCenter.randomId,
            // AndroidUtilities.getID() and a random 0 to 10000, stored as a string.
            long random_id = System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000);
            int msgDate = (int) (AndroidUtilities.getCurrentTime() / 1000);
            String msgDateLocale = AndroidUtilities.formatDateChat(msgDate);
            int msgExpireDate = 0;
            // An expiry of 0 means the message does not expire. For example, msgDate 1000 with a
            // timer of 60 gives 1060.
            if (insertedChatObject.getSelfDestructTimer() > 0) {
                msgExpireDate = msgDate + insertedChatObject.getSelfDestructTimer();
            }

            if (!TextUtils.isEmpty(userName)) {
                // Capitalises the first letter only, so "anna" becomes "Anna". A null or empty
                // name is passed through unchanged.
                userName = userName.substring(0, 1).toUpperCase() + userName.substring(1);
            }

            mHelper.insertChatMessageObject(
                    insertedChatObject.getAccountId(),
                    getApplicationContext().getString(R.string.mediaPaidAcceptedDesc, userName),
                    0,
                    0,
                    0,
                    String.valueOf(random_id),
                    insertedChatObject.getAccountId(),
                    msgDate,
                    msgExpireDate,
                    msgDateLocale
            );

            // Built the same way as random_id but computed again, so it is a separate value from
            // the message id.
            String sessionId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
            mHelper.updateChatSessionId(accountId, sessionId);
            mHelper.updateChatRequestType(accountId, 1);
            mHelper.updateChatSessionMediaRequest(accountId, 1);
            mHelper.updateChatSessionMediaRequestSent(accountId, 1);
            mHelper.updateChatSessionStatus(accountId, 1);
            mHelper.updateNewChatReceivedStatus(accountId, 0);
            mHelper.updatePaidChatViewed(2, 0);
            // A super-like sent by you is moved onto the chat's adapter status and then removed
            // from the super-liked set.
            if (mHelper.isSuperLikedByYou(accountId)) {
                mHelper.updateChatSuperLikeAdapterStatus(accountId, 1);
                mHelper.deleteSuperLikedByYou(accountId);
            }

            // This time the chat is looked up by key, and the rest of the method reads from this
            // row.
            ChatObject cachedChatObject = mHelper.getChatObject(key);

            // A positive unread total is stored as the badge count. Zero removes the stored value,
            // and the matching clear event is posted instead.
            int unreadMessageNumber = mHelper.getChatObjectsUnreadMessages();
            if (unreadMessageNumber > 0) {
                Prefs.putInt("userBadgeChatCounter", unreadMessageNumber);

                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge));
            } else {
                Prefs.remove("userBadgeChatCounter");

                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge));
            }

            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, cachedChatObject.getAccountId()));

            String chatName = cachedChatObject.getUsername();
            // Assumes the stored username is non-empty, because substring(0, 1) throws on an empty
            // string.
            chatName = chatName.substring(0, 1).toUpperCase() + chatName.substring(1);
            if (FileUtil.isFileExists(cachedChatObject.getChatIconFileName())) {
                Bitmap image;

                // Decodes the icon at reduced size. If dp(50) returns 100, the factor is 1.6 and
                // the sample size is 1. If it returns 50, the factor is 3.2, cast to 3, which
                // BitmapFactory rounds down to 2. Factors below 1 are clamped to 1.
                float scaleFactor = 160f / AndroidUtilities.dp(50);
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;
                image = BitmapFactory.decodeFile(cachedChatObject.getChatIconFileName(), bitmapOptions);
                image = getCircleBitmap(image);

                // A local icon means no download is needed, so the method returns here.
                showChatNotification(getApplicationContext(), cachedChatObject.getAccountId(), chatName, null, image, cachedChatObject, false, false, 12);
                return;
            }

            // With alwaysShowNSFW at 1 (also the default), the small icon is used. Otherwise the
            // small icon is used unless the icon is flagged NSFW (exactly 1), in which case the
            // NSFW icon is used.
            downloadChatProfileUrl(getApplicationContext(), chatName, Prefs.getInt("alwaysShowNSFW", 1) == 1 ? cachedChatObject.getChatIconSmall() : cachedChatObject.getChatIconIsNSFW() != 1 ? cachedChatObject.getChatIconSmall() : cachedChatObject.getChatIconNSFW(), cachedChatObject, false, false, false, 12);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Marks a media session as completed. Nothing happens when the chat is unknown or is a chat
     * session.
     */
    private void typeCompleteMediaSession(int chatId) {
        ChatObject cachedChatObject = mHelper.getChatObjectByAccountId(chatId);
        if (cachedChatObject == null || cachedChatObject.isChatSession()) {
            return;
        }

        // The media request session is removed even when the chat is already completed.
        mHelper.deleteMediasRequestSession(cachedChatObject.getAccountId());

        // Status 3 means completion was already handled. Returning here keeps a repeated push from
        // re-posting events or showing the notification again.
        if (cachedChatObject.getNewChatAdded() == 3) {
            return;
        }

        // Both updates run before the re-read below, so the object sent to the UI already carries
        // status 3.
        mHelper.updateChatSessionStatus(cachedChatObject.getAccountId(), 3);
        mHelper.updateNewChatAdded(cachedChatObject.getAccountId(), 3);

        // Re-read after the updates. It is final so the UI-thread callback can capture it.
        final ChatObject chatObject = mHelper.getChatObject(cachedChatObject.getAccountId());
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityUpdateChatObject, chatObject);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRemoveChatFromList, chatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId, chatObject.getAccountId());

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated, chatObject.getAccountId());
        });

        String chatName = chatObject.getUsername();
        // Assumes the stored username is non-empty, because substring(0, 1) throws on an empty
        // string.
        chatName = chatName.substring(0, 1).toUpperCase() + chatName.substring(1);
        if (FileUtil.isFileExists(chatObject.getChatIconFileName())) {
            Bitmap image;

            float scaleFactor = 160f / AndroidUtilities.dp(50);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;
            image = BitmapFactory.decodeFile(chatObject.getChatIconFileName(), bitmapOptions);
            image = getCircleBitmap(image);

            // A local icon means no download is needed, so the method returns here.
            showChatNotification(getApplicationContext(), chatObject.getAccountId(), chatName, null, image, chatObject, false, false, 13);
            return;
        }

        // The icon choice follows the same alwaysShowNSFW rule as in the accept handler.
        downloadChatProfileUrl(getApplicationContext(), chatName, Prefs.getInt("alwaysShowNSFW", 1) == 1 ? chatObject.getChatIconSmall() : chatObject.getChatIconIsNSFW() != 1 ? chatObject.getChatIconSmall() : chatObject.getChatIconNSFW(), chatObject, false, false, false, 13);
    }

}
