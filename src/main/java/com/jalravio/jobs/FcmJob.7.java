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
 * WorkManager worker. The two handlers shown rebuild or close a chat from a push payload, update
 * the local database, broadcast UI events and post a chat notification.
 */
public class FcmJob extends Worker {
    private SqlHelper mHelper;

    /**
     * Rebuilds the chat for accountId after a media session is accepted. An existing chat with
     * getNewChatAdded() == 0 is left as is and the method stops there. Any other existing chat is
     * wiped: files, messages, chat row and super-like row. Then a fresh chat is inserted from
     * fcmObject. With no existing chat, it goes straight to the insert.
     */
    private void typeAcceptMediaSession(JSONObject fcmObject, final int accountId) {
        // These two steps run before the early return below, so they happen even when the existing
        // chat is kept.
        mHelper.updateMediaSessionStatus(accountId, 1);
        WorkLauncher.scheduleReceivedMediaSession(accountId);

        final ChatObject chat = mHelper.getChatObject(accountId);
        if (chat != null) {
            if (chat.getNewChatAdded() == 0) {
                return;
            }

            // Captured before the chat row is deleted. The UI-thread lambda runs later and reuses
            // it as the notification id to cancel.
            final int chatId = chat.getAccountId();
            final List<ChatMessageObject> temp = mHelper.getRecipientMediaObjects(chat.getAccountId());
            if (temp.size() > 0) {
                for (int i = 0; i < temp.size(); i++) {
                    ChatMessageObject obj = temp.get(i);
                    if (obj != null) {
                        // Files go first because their names come from the message rows, which
                        // deleteAllChatMessages removes below.
                        FileUtil.deleteFile(obj.getMessageMediaFileName());
                        FileUtil.deleteFile(obj.getMessageMediaVideoThumbFileName());
                    }
                }
                // Runs only when there were media messages, so cached images of the deleted files
                // are dropped.
                ImageLoader.getInstance().clearMemory();
            }

            mHelper.deletePushMessages(chat.getAccountId());
            mHelper.deleteAllChatMessages(chat.getAccountId());
            mHelper.deleteChatObject(chat.getAccountId());
            mHelper.deleteSuperLikedByYou(chat.getAccountId());

            AndroidUtilities.runOnUIThread(() -> {
                NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(chatId);
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRemoveChatFromList, chatId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityPaidRequestIncoming, chatId);
            });
        }

        try {
            // getString throws JSONException for a missing key. It is caught at the end, so
            // nothing from here on is inserted. The old chat deleted above stays deleted.
            String username = fcmObject.getString("username");

            final String userProfilePicture = fcmObject.getString("userProfilePicture");
            final String userGender = fcmObject.getString("userGender");
            final String userAge = fcmObject.getString("userAge");

            String userProfilePictureSmallUrl = "";
            String userProfilePictureMediumUrl = "";
            String userProfilePictureFullUrl = "";
            String userProfilePictureBlurredUrl = "";
            String userProfilePictureNSFWUrl = "";

            int userProfilePictureIsNSFW = 0;

            // With an empty picture id, all five main URLs stay "" and the NSFW flag stays 0. The
            // userProfilePictureIsNSFW key is read only in this branch. Example: id "p1" gives
            // p1_small.jpg, p1_medium.jpg, p1_blurred.jpg and p1.jpg, plus p1_nsfw.jpg only when
            // the flag is exactly 1.
            if (!TextUtils.isEmpty(userProfilePicture)) {
                userProfilePictureSmallUrl = "https://cdn.example/file/avatars/" + userProfilePicture + "_small.jpg";
                userProfilePictureMediumUrl = "https://cdn.example/file/avatars/" + userProfilePicture + "_medium.jpg";
                userProfilePictureBlurredUrl = "https://cdn.example/file/avatars/" + userProfilePicture + "_blurred.jpg";
                String userProfilePictureStringIsNSFW = fcmObject.getString("userProfilePictureIsNSFW");
                if (userProfilePictureStringIsNSFW != null) {
                    // A non-numeric or empty value throws NumberFormatException. The JSONException
                    // catch below does not handle it. The same holds for every parseInt and
                    // parseFloat below.
                    userProfilePictureIsNSFW = Integer.parseInt(userProfilePictureStringIsNSFW);
                }
                if (userProfilePictureIsNSFW == 1) {
                    userProfilePictureNSFWUrl = "https://cdn.example/file/avatars/" + userProfilePicture + "_nsfw.jpg";
                }
                userProfilePictureFullUrl = "https://cdn.example/file/avatars/" + userProfilePicture + ".jpg";
            }

            String userProfilePictureExtra1FullUrl;
            String userProfilePictureExtra1MediumUrl;
            String userProfilePictureExtra1NSFWUrl;
            String userProfilePictureExtra1StringIsNSFW;

            int userProfilePictureExtra1IsNSFW = 0;

            // Extra pictures are optional. When absent, their URLs are null rather than "" and
            // their NSFW flag stays 0. When present, the matching userProfilePictureExtra1IsNSFW
            // key must also be present, or getString throws.
            if (fcmObject.has("userProfilePictureExtra1")) {
                final String userProfilePictureExtra1 = fcmObject.getString("userProfilePictureExtra1");

                userProfilePictureExtra1MediumUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra1 + "_medium.jpg";

                userProfilePictureExtra1StringIsNSFW = fcmObject.getString("userProfilePictureExtra1IsNSFW");

                if (userProfilePictureExtra1StringIsNSFW != null) {
                    userProfilePictureExtra1IsNSFW = Integer.parseInt(userProfilePictureExtra1StringIsNSFW);
                }

                // The NSFW URL is set only for a flag of exactly 1; any other number leaves it
                // null.
                if (userProfilePictureExtra1IsNSFW == 1) {
                    userProfilePictureExtra1NSFWUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                } else {
                    userProfilePictureExtra1NSFWUrl = null;
                }

                userProfilePictureExtra1FullUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra1 + ".jpg";
            } else {
                userProfilePictureExtra1FullUrl = null;
                userProfilePictureExtra1MediumUrl = null;
                userProfilePictureExtra1NSFWUrl = null;
            }

            String userProfilePictureExtra2FullUrl;
            String userProfilePictureExtra2MediumUrl;
            String userProfilePictureExtra2NSFWUrl;
            String userProfilePictureExtra2StringIsNSFW;

            int userProfilePictureExtra2IsNSFW = 0;
            // Same rules as extra picture 1.
            if (fcmObject.has("userProfilePictureExtra2")) {
                final String userProfilePictureExtra2 = fcmObject.getString("userProfilePictureExtra2");

                userProfilePictureExtra2MediumUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra2 + "_medium.jpg";

                userProfilePictureExtra2StringIsNSFW = fcmObject.getString("userProfilePictureExtra2IsNSFW");

                if (userProfilePictureExtra2StringIsNSFW != null) {
                    userProfilePictureExtra2IsNSFW = Integer.parseInt(userProfilePictureExtra2StringIsNSFW);
                }

                if (userProfilePictureExtra2IsNSFW == 1) {
                    userProfilePictureExtra2NSFWUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                } else {
                    userProfilePictureExtra2NSFWUrl = null;
                }

                userProfilePictureExtra2FullUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra2 + ".jpg";
            } else {
                userProfilePictureExtra2FullUrl = null;
                userProfilePictureExtra2MediumUrl = null;
                userProfilePictureExtra2NSFWUrl = null;
            }

            String userProfilePictureExtra3FullUrl;
            String userProfilePictureExtra3MediumUrl;
            String userProfilePictureExtra3NSFWUrl;
            String userProfilePictureExtra3StringIsNSFW;

            int userProfilePictureExtra3IsNSFW = 0;

            // Same rules as extra picture 1.
            if (fcmObject.has("userProfilePictureExtra3")) {
                final String userProfilePictureExtra3 = fcmObject.getString("userProfilePictureExtra3");

                userProfilePictureExtra3MediumUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra3 + "_medium.jpg";

                userProfilePictureExtra3StringIsNSFW = fcmObject.getString("userProfilePictureExtra3IsNSFW");

                if (userProfilePictureExtra3StringIsNSFW != null) {
                    userProfilePictureExtra3IsNSFW = Integer.parseInt(userProfilePictureExtra3StringIsNSFW);
                }

                if (userProfilePictureExtra3IsNSFW == 1) {
                    userProfilePictureExtra3NSFWUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                } else {
                    userProfilePictureExtra3NSFWUrl = null;
                }

                userProfilePictureExtra3FullUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra3 + ".jpg";
            } else {
                userProfilePictureExtra3FullUrl = null;
                userProfilePictureExtra3MediumUrl = null;
                userProfilePictureExtra3NSFWUrl = null;
            }

            // Every key from here down is required; one missing key aborts the whole rebuild
            // through the JSONException catch.
            final String userProfileVerified = fcmObject.getString("userProfileVerified");
            final String userProfileType = fcmObject.getString("userProfileType");
            final String infoPersonality = fcmObject.getString("infoPersonality");
            final String infoBodyType = fcmObject.getString("infoBodyType");
            final String infoBodyHeight = fcmObject.getString("infoBodyHeight");
            final String infoRelationship = fcmObject.getString("infoRelationship");
            final String infoWork = fcmObject.getString("infoWork");
            final String infoCountry = fcmObject.getString("infoCountry");
            final String infoShowAge = fcmObject.getString("infoShowAge");
            final String infoSexuality = fcmObject.getString("infoSexuality");
            final String preferenceReceiveChats = fcmObject.getString("preferenceReceiveChats");
            final String preferenceReceiveDares = fcmObject.getString("preferenceReceiveDares");
            final String showGenders = fcmObject.getString("preferenceShowGenders");
            final String showPersonalities = fcmObject.getString("preferenceShowPersonalities");
            final String timeLastActive = fcmObject.getString("timeLastActive");
            final String preferenceMinimumAge = fcmObject.getString("preferenceMinimumAge");
            final String preferenceMaximumAge = fcmObject.getString("preferenceMaximumAge");
            final String userDailyChatsLimit = fcmObject.getString("dailyChatsLimit");
            final String userDailyChats = fcmObject.getString("dailyChats");
            final String userDailyTordLimit = fcmObject.getString("dailyTordLimit");
            final String userDailyTord = fcmObject.getString("dailyTord");
            final String userLikes = fcmObject.getString("userLikes");
            final String userLimits = fcmObject.getString("userLimits");
            final String userShowCountry = fcmObject.getString("infoShowCountry");
            final String tordReputation = fcmObject.getString("tordReputation");
            final String tordActivityStatus = fcmObject.getString("tordActivityStatus");
            final String userPaidChatDuration = fcmObject.getString("userPaidChatDuration");
            final String userPaidChat = fcmObject.getString("userPaidChat");
            final String userPaidTord = fcmObject.getString("userPaidTord");
            final String userPaidMedia = fcmObject.getString("userPaidMedia");
            final String userPaidReputation = fcmObject.getString("userPaidReputation");

            // Each string field becomes an int that defaults to 0. The paid chat, paid tord and
            // paid media amounts below are parsed as floats instead.
            int userProfileTypeInt = 0;
            if (userProfileType != null) {
                userProfileTypeInt = Integer.parseInt(userProfileType);
            }

            int userAgeInt = 0;
            if (userAge != null) {
                userAgeInt = Integer.parseInt(userAge);
            }

            int userShowAgeInt = 0;
            if (infoShowAge != null) {
                userShowAgeInt = Integer.parseInt(infoShowAge);
            }

            int userSexualityInt = 0;
            if (infoSexuality != null) {
                userSexualityInt = Integer.parseInt(infoSexuality);
            }

            int userGenderInt = 0;
            if (userGender != null) {
                userGenderInt = Integer.parseInt(userGender);
            }

            int infoBodyTypeInt = 0;
            if (infoBodyType != null) {
                infoBodyTypeInt = Integer.parseInt(infoBodyType);
            }

            int infoBodyHeightInt = 0;
            if (infoBodyHeight != null) {
                infoBodyHeightInt = Integer.parseInt(infoBodyHeight);
            }

            int infoRelationshipInt = 0;
            if (infoRelationship != null) {
                infoRelationshipInt = Integer.parseInt(infoRelationship);
            }

            int infoPersonalityInt = 0;
            if (infoPersonality != null) {
                infoPersonalityInt = Integer.parseInt(infoPersonality);
            }

            int preferenceReceiveChatsInt = 0;
            if (preferenceReceiveChats != null) {
                preferenceReceiveChatsInt = Integer.parseInt(preferenceReceiveChats);
            }

            int preferenceReceiveDaresInt = 0;
            if (preferenceReceiveDares != null) {
                preferenceReceiveDaresInt = Integer.parseInt(preferenceReceiveDares);
            }

            int userProfileVerifiedInt1 = 0;
            if (userProfileVerified != null) {
                userProfileVerifiedInt1 = Integer.parseInt(userProfileVerified);
            }

            int timeLastActiveInt = 0;
            if (timeLastActive != null) {
                timeLastActiveInt = Integer.parseInt(timeLastActive);
            }

            int preferenceMinimumAgeInt = 0;
            if (preferenceMinimumAge != null) {
                preferenceMinimumAgeInt = Integer.parseInt(preferenceMinimumAge);
            }

            int preferenceMaximumAgeInt = 0;
            if (preferenceMaximumAge != null) {
                preferenceMaximumAgeInt = Integer.parseInt(preferenceMaximumAge);
            }

            int userDailyChatsLimitInt = 0;
            if (userDailyChatsLimit != null) {
                userDailyChatsLimitInt = Integer.parseInt(userDailyChatsLimit);
            }

            int userDailyChatsInt = 0;
            if (userDailyChats != null) {
                userDailyChatsInt = Integer.parseInt(userDailyChats);
            }

            int userDailyTordLimitInt = 0;
            if (userDailyTordLimit != null) {
                userDailyTordLimitInt = Integer.parseInt(userDailyTordLimit);
            }

            int userDailyTordInt = 0;
            if (userDailyTord != null) {
                userDailyTordInt = Integer.parseInt(userDailyTord);
            }

            int tordReputationInt = 0;
            if (tordReputation != null) {
                tordReputationInt = Integer.parseInt(tordReputation);
            }

            int tordActivityStatusInt = 0;
            if (tordActivityStatus != null) {
                tordActivityStatusInt = Integer.parseInt(tordActivityStatus);
            }

            int userShowCountryInt = 0;
            if (userShowCountry != null) {
                userShowCountryInt = Integer.parseInt(userShowCountry);
            }

            int userPaidChatDurationInt = 0;
            if (userPaidChatDuration != null) {
                userPaidChatDurationInt = Integer.parseInt(userPaidChatDuration);
            }

            float userPaidChatFloat = 0;
            if (userPaidChat != null) {
                userPaidChatFloat = Float.parseFloat(userPaidChat);
            }

            float userPaidTordFloat = 0;
            if (userPaidTord != null) {
                userPaidTordFloat = Float.parseFloat(userPaidTord);
            }

            float userPaidMediaFloat = 0;
            if (userPaidMedia != null) {
                userPaidMediaFloat = Float.parseFloat(userPaidMedia);
            }

            int userPaidReputationInt = 0;
            if (userPaidReputation != null) {
                userPaidReputationInt = Integer.parseInt(userPaidReputation);
            }

            // The local account's id; 0 when the preference is unset.
            final int recipientAccountId = Prefs.getInt("accountId", 0);

            // Chat key: both account ids, the lower one first
            String chatKey;
            // Example: accountId 42 and local id 7 give "7:42". Both sides of a chat build the
            // same key. Equal ids give "n:n" either way.
            if (accountId > recipientAccountId) {
                chatKey = recipientAccountId + ":" + accountId;
            } else {
                chatKey = accountId + ":" + recipientAccountId;
            }

            // Arguments are positional and must match insertChatObject's parameter order exactly.
            // The creation time is the current time in whole seconds, cast to int.
            mHelper.insertChatObject(chatKey, accountId, 0, userProfileTypeInt, username, userAgeInt, userShowAgeInt, userGenderInt, infoBodyTypeInt, infoBodyHeightInt, infoRelationshipInt, infoWork, infoPersonalityInt, infoCountry, userProfilePictureSmallUrl, userProfilePictureBlurredUrl, userProfilePictureMediumUrl, userProfilePictureFullUrl, userProfilePictureNSFWUrl, userProfilePictureIsNSFW, userProfilePictureExtra1MediumUrl, userProfilePictureExtra1FullUrl, userProfilePictureExtra1NSFWUrl, userProfilePictureExtra1IsNSFW, userProfilePictureExtra2MediumUrl, userProfilePictureExtra2FullUrl, userProfilePictureExtra2NSFWUrl, userProfilePictureExtra2IsNSFW, userProfilePictureExtra3MediumUrl, userProfilePictureExtra3FullUrl, userProfilePictureExtra3NSFWUrl, userProfilePictureExtra3IsNSFW, 0, "", "", (int) (AndroidUtilities.getCurrentTime() / 1000L), 0, 0, 0, 0, 0, preferenceReceiveChatsInt, preferenceReceiveDaresInt, 0, 0, userProfileVerifiedInt1, 0, 0, showGenders, showPersonalities, userSexualityInt, timeLastActiveInt, preferenceMinimumAgeInt, preferenceMaximumAgeInt, userDailyChatsLimitInt, userDailyChatsInt, userDailyTordLimitInt, userDailyTordInt, userShowCountryInt, tordReputationInt, tordActivityStatusInt, userPaidChatDurationInt, userPaidChatFloat, userPaidTordFloat, userPaidMediaFloat, userPaidReputationInt, userLikes, userLimits);

            // Read back by accountId right after the insert. The code dereferences it without a
            // null check.
            final ChatObject tempChat = mHelper.getChatObject(accountId);

            // INSERT INTO DATABASE AND GENERATE CHAT MESSAGE INFO
            final long timeInMillis = System.currentTimeMillis();
            // The random term is 0 to 10000 inclusive, and String.valueOf wraps the whole
            // expression. The chat session id below is built the same way.
            final String messageId = String.valueOf(timeInMillis + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
            final int messageTime = (int) (AndroidUtilities.getCurrentTime() / 1000L);
            final String timeAgo = AndroidUtilities.formatDateChat(messageTime);

            // Self-destruct assets.
            int messageSelfDestructTimer = 0;
            // Stored as an absolute expiry time in seconds. Example: messageTime 1000000 and a
            // timer of 30 give 1000030. A timer of 0 or less stores 0.
            if (tempChat.getSelfDestructTimer() > 0) {
                messageSelfDestructTimer = messageTime + tempChat.getSelfDestructTimer();
            }

            // Capitalises only the first character, e.g. "bob" becomes "Bob". The empty check
            // keeps substring(0, 1) from throwing.
            if (!TextUtils.isEmpty(username)) {
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            }

            // The message text comes from the mediaPaidAcceptedDesc resource, with the capitalised
            // username filled in.
            mHelper.insertChatMessageObject(
                    tempChat.getAccountId(),
                    getApplicationContext().getString(R.string.mediaPaidAcceptedDesc, username),
                    0, 0, 0, messageId, tempChat.getAccountId(),
                    messageTime,
                    messageSelfDestructTimer,
                    timeAgo
            );

            // CHAT DETAILS
            final String chatSessionId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
            // Session fields for the new chat: request type, media request, media request sent and
            // session status are set to 1, and the new-chat-received flag to 0.
            mHelper.updateChatSessionId(accountId, chatSessionId);
            mHelper.updateChatRequestType(accountId, 1);
            mHelper.updateChatSessionMediaRequest(accountId, 1);
            mHelper.updateChatSessionMediaRequestSent(accountId, 1);
            mHelper.updateChatSessionStatus(accountId, 1);
            mHelper.updateNewChatReceivedStatus(accountId, 0);
            mHelper.updatePaidChatViewed(2, 0);

            // The super-like marker moves onto the chat: the adapter status is set first, then the
            // separate super-like row is deleted.
            if (mHelper.isSuperLikedByYou(accountId)) {
                mHelper.updateChatSuperLikeAdapterStatus(accountId, 1);
                mHelper.deleteSuperLikedByYou(accountId);
            }

            // Read back by chatKey rather than by accountId.
            final ChatObject chatObject = mHelper.getChatObject(chatKey);
            final int unreadMessageCounter = mHelper.getChatObjectsUnreadMessages();

            // A positive count is stored and the badge updated. Zero removes the preference and
            // clears the badge instead.
            if (unreadMessageCounter > 0) {
                Prefs.putInt("userBadgeChatCounter", unreadMessageCounter);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge));
            } else {
                Prefs.remove("userBadgeChatCounter");
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge));
            }

            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId()));

            final String fcmUsername = chatObject.getUsername();
            // Expects a non-empty stored username, since substring(0, 1) throws on an empty
            // string.
            final String displayName = fcmUsername.substring(0, 1).toUpperCase() + fcmUsername.substring(1);

            if (FileUtil.isFileExists(chatObject.getChatIconFileName())) {
                // inSampleSize is 160 divided by dp(50), truncated and never below 1. Example: if
                // dp(50) is 100, 160 / 100 = 1.6, giving 1. If it is 50, 160 / 50 = 3.2, giving 3.
                float imageSize = 160.0f;
                float scaleFactor = imageSize / AndroidUtilities.dp(50);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;

                final Bitmap bitmap = BitmapFactory.decodeFile(chatObject.getChatIconFileName(), options);
                // The final argument is 12 here and 13 in typeCompleteMediaSession.
                showChatNotification(getApplicationContext(), chatObject.getAccountId(), displayName, null, getCircleBitmap(bitmap), chatObject, false, false, 12);
            } else {
                String imageUrl;
                // The small icon is used when alwaysShowNSFW is 1 (the default) or the icon is not
                // flagged 1. Otherwise the NSFW icon URL is used.
                if (Prefs.getInt("alwaysShowNSFW", 1) == 1 || chatObject.getChatIconIsNSFW() != 1) {
                    imageUrl = chatObject.getChatIconSmall();
                } else {
                    imageUrl = chatObject.getChatIconNSFW();
                }
                // With no local icon file, the icon is loaded from its URL before the notification
                // is shown.
                downloadChatProfileUrl(getApplicationContext(), displayName, imageUrl, chatObject, false, false, false, 12);
            }
        } catch (JSONException e) {
            // Any missing key lands here. The exception is recorded and the method returns without
            // a notification.
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Closes the media session for accountId. Nothing happens when there is no chat or it is a
     * regular chat session. The media request session is deleted before the state check, so a
     * repeated call still removes it. The status and notification steps run only once, because
     * getNewChatAdded() == 3 stops a second pass.
     */
    private void typeCompleteMediaSession(final int accountId) {
        final ChatObject chat = mHelper.getChatObjectByAccountId(accountId);
        if (chat == null || chat.isChatSession()) {
            return;
        }

        mHelper.deleteMediasRequestSession(chat.getAccountId());

        if (chat.getNewChatAdded() == 3) {
            return;
        }

        // Session status and the new-chat-added flag both become 3. The second one is what the
        // check above tests on later calls.
        mHelper.updateChatSessionStatus(chat.getAccountId(), 3);
        mHelper.updateNewChatAdded(chat.getAccountId(), 3);

        // Re-read after the updates, so the broadcast object and notification carry the new
        // status.
        final ChatObject chatObject = mHelper.getChatObject(chat.getAccountId());

        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityUpdateChatObject, chatObject);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRemoveChatFromList, chatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId, chatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated, chatObject.getAccountId());
        });

        final String fcmUsername = chatObject.getUsername();
        final String displayName = fcmUsername.substring(0, 1).toUpperCase() + fcmUsername.substring(1);

        // Same decode and icon choice as in typeAcceptMediaSession, with 13 as the final
        // notification argument.
        if (FileUtil.isFileExists(chatObject.getChatIconFileName())) {
            float imageSize = 160.0f;
            float scaleFactor = imageSize / AndroidUtilities.dp(50);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;

            final Bitmap bitmap = BitmapFactory.decodeFile(chatObject.getChatIconFileName(), options);
            showChatNotification(getApplicationContext(), chatObject.getAccountId(), displayName, null, getCircleBitmap(bitmap), chatObject, false, false, 13);
        } else {
            String imageUrl;
            if (Prefs.getInt("alwaysShowNSFW", 1) == 1 || chatObject.getChatIconIsNSFW() != 1) {
                imageUrl = chatObject.getChatIconSmall();
            } else {
                imageUrl = chatObject.getChatIconNSFW();
            }
            downloadChatProfileUrl(getApplicationContext(), displayName, imageUrl, chatObject, false, false, false, 13);
        }
    }

}
