package com.jalravio.jobs;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import androidx.work.ListenableWorker;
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
 * WorkManager worker. doWork does its work synchronously on the worker thread and posts UI updates
 * through the main thread.
 */
public class FcmPeriodicJob extends Worker {

    /**
     * Used for every chat read and write in typeFreeSessionRequest, so it must be set before that
     * method runs.
     */
    private SqlHelper mHelper;

    /**
     * Replaces any finished chat with this account by a fresh media-request chat, built from the
     * push payload. A known chat whose getNewChatAdded() is 0 is never rebuilt; at most its media
     * description is refreshed. Otherwise the old chat, its media files and its notification are
     * removed before the payload is parsed. A JSONException then leaves the account with no chat
     * row. userFullName must be at least one character long, or the capitalisation below throws
     * StringIndexOutOfBoundsException.
     */
    private void typeFreeSessionRequest(JSONObject jsonObject, String userFullName, String userProfilePicture, String userMediaDescription, int accountId) {
        // check if the user already exists
        ChatObject chatObject = mHelper.getChatObject(accountId);

        if (chatObject != null) {

            // chat already known: only refresh the media description
            if (chatObject.getNewChatAdded() == 0) {

                // check if the session is chat session already
                if (chatObject.isChatSession() == false) {

                    // check if we have a media request
                    if (chatObject.getChatSessionMediaRequest() == 1) {

                        // update the session description
                        mHelper.updateChatMediaDescription(accountId, userMediaDescription);

                    }

                }

                // no need to continue
                return;
            }

            // remove the previous chat of this user
            final int chatAccountId = chatObject.getAccountId();

            // delete the stored media files
            List recipientMediaObjects = mHelper.getRecipientMediaObjects(chatObject.getAccountId());
            // The size check only decides whether the image memory cache is cleared. With no media
            // rows the loop would do nothing anyway.
            if (recipientMediaObjects.size() > 0) {
                for (int index = 0; index < recipientMediaObjects.size(); index++) {
                    // The list is untyped, so every element is cast. Null entries are skipped, not
                    // deleted.
                    ChatMessageObject messageObject = (ChatMessageObject) recipientMediaObjects.get(index);
                    if (messageObject != null) {
                        FileUtil.deleteFile(messageObject.getMessageMediaFileName());
                        FileUtil.deleteFile(messageObject.getMessageMediaVideoThumbFileName());
                    }
                }
                // Drops images already held in memory, so the deleted files are not shown again
                // from the cache.
                ImageLoader.getInstance().clearMemory();
            }

            // delete the chat data
            mHelper.deletePushMessages(chatObject.getAccountId());
            // Every row tied to the old chat is removed before the new one is inserted under the
            // same account id.
            mHelper.deleteAllChatMessages(chatObject.getAccountId());
            mHelper.deleteChatObject(chatObject.getAccountId());
            mHelper.deleteSuperLikedByYou(chatObject.getAccountId());

            // cancel the notification and refresh the lists
            AndroidUtilities.runOnUIThread(() -> {
                // Runs later on the UI thread. chatAccountId is a final copy because the lambda
                // cannot capture the reassigned chatObject.
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // The notification to cancel is identified by the account id.
                    notificationManager.cancel(chatAccountId);
                }
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRemoveChatFromList, chatAccountId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);
                // Listeners receive the account id of the removed chat with this event.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityPaidRequestIncoming, chatAccountId);
            });
        }

        // download profile for user
        try {
            // get the user gender
            String userGender = jsonObject.getString("userGender");

            // get the user age
            String userAge = jsonObject.getString("userAge");

            // profile picture url
            String profilePictureSmallUrl = "";
            String profilePictureMediumUrl = "";
            String profilePictureBlurredUrl = "";
            String profilePictureNSFWUrl = "";
            // Stays 0 when there is no main picture, because the NSFW key is read only inside that
            // branch.
            int userProfilePictureIsNSFW = 0;
            // Without a main picture, the original URL keeps the raw value (empty or null) instead
            // of a built URL. The small, medium, blurred and NSFW URLs stay "".
            String profilePictureOriginalUrl = userProfilePicture;

            // check if there is profile picture
            if (TextUtils.isEmpty(userProfilePicture) == false) {
                // All variants share one base path plus a suffix. For a picture name "p1" they are
                // "p1_small.jpg", "p1_medium.jpg", "p1_blurred.jpg", "p1_nsfw.jpg" and "p1.jpg".
                profilePictureSmallUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePicture + "_small.jpg";
                profilePictureMediumUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePicture + "_medium.jpg";
                profilePictureBlurredUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePicture + "_blurred.jpg";

                // nsfw status
                String userProfilePictureIsNSFWString = jsonObject.getString("userProfilePictureIsNSFW");
                // getString throws JSONException when the key is absent. A main picture without
                // "userProfilePictureIsNSFW" therefore ends the whole method in the catch below,
                // before anything is inserted.
                if (userProfilePictureIsNSFWString != null)
                    userProfilePictureIsNSFW = Integer.parseInt(userProfilePictureIsNSFWString);

                // Any flag value other than 1 leaves the NSFW URL empty. The flag is still stored
                // as parsed.
                if (userProfilePictureIsNSFW == 1)
                    profilePictureNSFWUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePicture + "_nsfw.jpg";

                profilePictureOriginalUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePicture + ".jpg";
            }

            // profile picture extra 1 url
            String profilePictureExtra1MediumUrl = null;
            // Extra picture URLs stay null when the key is absent, while the main picture URLs
            // stay "". Readers of the stored chat must accept both forms.
            String profilePictureExtra1Url = null;
            String profilePictureExtra1NSFWUrl = null;
            int userProfilePictureExtra1IsNSFW = 0;

            // check if there is profile picture
            if (jsonObject.has("userProfilePictureExtra1")) {
                // Once an extra picture key is present, its matching IsNSFW key is required as
                // well. A missing one throws JSONException and skips the insert.
                String userProfilePictureExtra1 = jsonObject.getString("userProfilePictureExtra1");

                profilePictureExtra1MediumUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra1 + "_medium.jpg";

                // nsfw status
                String ispNSFWStr = jsonObject.getString("userProfilePictureExtra1IsNSFW");
                if (ispNSFWStr != null) {
                    userProfilePictureExtra1IsNSFW = Integer.parseInt(ispNSFWStr);
                }

                if (userProfilePictureExtra1IsNSFW == 1)
                    profilePictureExtra1NSFWUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";

                profilePictureExtra1Url = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra1 + ".jpg";
            }

            // profile picture extra 2 url
            String profilePictureExtra2MediumUrl = null;
            String profilePictureExtra2Url = null;
            String profilePictureExtra2NSFWUrl = null;
            int userProfilePictureExtra2IsNSFW = 0;

            // check if there is profile picture
            if (jsonObject.has("userProfilePictureExtra2")) {
                String userProfilePictureExtra2 = jsonObject.getString("userProfilePictureExtra2");

                profilePictureExtra2MediumUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra2 + "_medium.jpg";

                // nsfw status
                String ispNSFWStr = jsonObject.getString("userProfilePictureExtra2IsNSFW");
                if (ispNSFWStr != null) {
                    userProfilePictureExtra2IsNSFW = Integer.parseInt(ispNSFWStr);
                }

                if (userProfilePictureExtra2IsNSFW == 1)
                    profilePictureExtra2NSFWUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";

                profilePictureExtra2Url = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra2 + ".jpg";
            }

            // profile picture extra 3 url
            String profilePictureExtra3MediumUrl = null;
            String profilePictureExtra3Url = null;
            String profilePictureExtra3NSFWUrl = null;
            int userProfilePictureExtra3IsNSFW = 0;

            // check if there is profile picture
            if (jsonObject.has("userProfilePictureExtra3")) {
                String userProfilePictureExtra3 = jsonObject.getString("userProfilePictureExtra3");

                profilePictureExtra3MediumUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra3 + "_medium.jpg";

                // nsfw status
                String ispNSFWStr = jsonObject.getString("userProfilePictureExtra3IsNSFW");
                if (ispNSFWStr != null) {
                    userProfilePictureExtra3IsNSFW = Integer.parseInt(ispNSFWStr);
                }

                if (userProfilePictureExtra3IsNSFW == 1)
                    profilePictureExtra3NSFWUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";

                profilePictureExtra3Url = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra3 + ".jpg";
            }

            // get the profile verified status
            String userProfileVerified = jsonObject.getString("userProfileVerified");

            // get the profile type
            String userProfileType = jsonObject.getString("userProfileType");

            // get info personality
            String infoPersonality = jsonObject.getString("infoPersonality");

            // get info bodyType
            String infoBodyType = jsonObject.getString("infoBodyType");

            // get info bodyHeight
            String infoBodyHeight = jsonObject.getString("infoBodyHeight");

            // get info infoRelationship
            String infoRelationship = jsonObject.getString("infoRelationship");

            // get info infoWork
            String infoWork = jsonObject.getString("infoWork");

            // get info infoCountry
            String infoCountry = jsonObject.getString("infoCountry");

            // get info infoShowAge
            String infoShowAge = jsonObject.getString("infoShowAge");

            // get info infoSexuality
            String infoSexuality = jsonObject.getString("infoSexuality");

            // get preference receive chats
            String preferenceReceiveChats = jsonObject.getString("preferenceReceiveChats");

            // get preference receive dares
            String preferenceReceiveDares = jsonObject.getString("preferenceReceiveDares");

            // get show genders
            String userShowGenders = jsonObject.getString("preferenceShowGenders");

            // get show personalities
            String userShowpersonalities = jsonObject.getString("preferenceShowPersonalities");

            // get last active
            String userLastActive = jsonObject.getString("timeLastActive");

            // get minimum age
            String userMinimumAge = jsonObject.getString("preferenceMinimumAge");

            // get maximum age
            String userMaximumAge = jsonObject.getString("preferenceMaximumAge");

            // get daily chats limit
            String userLimitDailyChats = jsonObject.getString("dailyChatsLimit");

            // get daily chats
            String userDailyChats = jsonObject.getString("dailyChats");

            // get daily tord limit
            String userLimitDailyTord = jsonObject.getString("dailyTordLimit");

            // get daily tord
            String userDailyTord = jsonObject.getString("dailyTord");

            // get user likes
            String userLikes = jsonObject.getString("userLikes");

            // get user limits
            String userLimits = jsonObject.getString("userLimits");

            // get info infoShowCountry
            String infoShowCountry = jsonObject.getString("infoShowCountry");

            // get user tord reputation
            String userTordReputation = jsonObject.getString("tordReputation");

            // get user tord activity status
            String userTordActivityStatus = jsonObject.getString("tordActivityStatus");

            // get user paid chat duration
            String userPaidChatDuration = jsonObject.getString("userPaidChatDuration");

            // get user paid chat
            String userPaidChat = jsonObject.getString("userPaidChat");

            // get user paid tord
            String userPaidTord = jsonObject.getString("userPaidTord");

            // get user paid media
            String userPaidMedia = jsonObject.getString("userPaidMedia");

            // get user paid reputation
            String userPaidReputation = jsonObject.getString("userPaidReputation");

            // Each field below defaults to 0 and is parsed as a decimal integer. A non-numeric
            // string throws NumberFormatException, which the JSONException catch does not handle,
            // so it leaves this method.
            int finalUserProfileType = 0;
            if (userProfileType != null) {
                finalUserProfileType = Integer.parseInt(userProfileType);
            }

            int finalUserProfileAge = 0;
            if (userAge != null) {
                finalUserProfileAge = Integer.parseInt(userAge);
            }

            int finalUserInfoShowAge = 0;
            if (infoShowAge != null) {
                finalUserInfoShowAge = Integer.parseInt(infoShowAge);
            }
            int finalUserInfoSexuality = 0;
            if (infoSexuality != null) {
                finalUserInfoSexuality = Integer.parseInt(infoSexuality);
            }
            int finalUserInfoGender = 0;
            if (userGender != null) {
                finalUserInfoGender = Integer.parseInt(userGender);
            }
            int finalUserInfoBodyType = 0;
            if (infoBodyType != null) {
                finalUserInfoBodyType = Integer.parseInt(infoBodyType);
            }
            int finalUserInfoBodyHeight = 0;
            if (infoBodyHeight != null) {
                finalUserInfoBodyHeight = Integer.parseInt(infoBodyHeight);
            }
            int finalUserInfoRelationship = 0;
            if (infoRelationship != null) {
                finalUserInfoRelationship = Integer.parseInt(infoRelationship);
            }

            int finalUserInfoPersonality = 0;
            if (infoPersonality != null) {
                finalUserInfoPersonality = Integer.parseInt(infoPersonality);
            }
            int finalPreferenceReceiveChats = 0;
            if (preferenceReceiveChats != null) {
                finalPreferenceReceiveChats = Integer.parseInt(preferenceReceiveChats);
            }
            int finalPreferenceReceiveDares = 0;
            if (preferenceReceiveDares != null) {
                finalPreferenceReceiveDares = Integer.parseInt(preferenceReceiveDares);
            }

            int finalUserProfileVerified = 0;
            if (userProfileVerified != null) {
                finalUserProfileVerified = Integer.parseInt(userProfileVerified);
            }

            // Parsed into an int, so a value above 2147483647 throws NumberFormatException.
            int finalUserLastActive = 0;
            if (userLastActive != null) {
                finalUserLastActive = Integer.parseInt(userLastActive);
            }

            int finalUserMinimumAge = 0;
            if (userMinimumAge != null) {
                finalUserMinimumAge = Integer.parseInt(userMinimumAge);
            }

            int finalUserMaximumAge = 0;
            if (userMaximumAge != null) {
                finalUserMaximumAge = Integer.parseInt(userMaximumAge);
            }

            int finalUserLimitDailyChats = 0;
            if (userLimitDailyChats != null) {
                finalUserLimitDailyChats = Integer.parseInt(userLimitDailyChats);
            }

            int finalUserDailyChats = 0;
            if (userDailyChats != null) {
                finalUserDailyChats = Integer.parseInt(userDailyChats);
            }

            int finalUserLimitDailyTord = 0;
            if (userLimitDailyTord != null) {
                finalUserLimitDailyTord = Integer.parseInt(userLimitDailyTord);
            }

            int finalUserDailyTord = 0;
            if (userDailyTord != null) {
                finalUserDailyTord = Integer.parseInt(userDailyTord);
            }

            int finalUserShowCountry = 0;
            if (infoShowCountry != null) {
                finalUserShowCountry = Integer.parseInt(infoShowCountry);
            }

            int finalUserTordReputation = 0;
            if (userTordReputation != null) {
                finalUserTordReputation = Integer.parseInt(userTordReputation);
            }

            int finalTordActivityStatus = 0;
            if (userTordActivityStatus != null) {
                finalTordActivityStatus = Integer.parseInt(userTordActivityStatus);
            }

            int finalUserPaidChatDuration = 0;
            if (userPaidChatDuration != null) {
                finalUserPaidChatDuration = Integer.parseInt(userPaidChatDuration);
            }

            // The three paid amounts are parsed as float, not int, so values such as "1.5" are
            // accepted here.
            float finalUserPaidChat = 0;
            if (userPaidChat != null) {
                finalUserPaidChat = Float.parseFloat(userPaidChat);
            }

            float finalUserPaidTord = 0;
            if (userPaidTord != null) {
                finalUserPaidTord = Float.parseFloat(userPaidTord);
            }

            float finalUserPaidMedia = 0;
            if (userPaidMedia != null) {
                finalUserPaidMedia = Float.parseFloat(userPaidMedia);
            }

            int finalUserPaidReputation = 0;
            if (userPaidReputation != null) {
                finalUserPaidReputation = Integer.parseInt(userPaidReputation);
            }

            // get the own accountId
            int userId = Prefs.getInt("accountId", 0);

            // session id from both account ids, smaller first
            String chatSessionId;
            // Both sides build the same id by putting the smaller account id first. With userId 5
            // and accountId 12, both give "5:12". If the own id is not stored yet, userId is 0 and
            // the result is "0:12".
            if (accountId > userId) {
                chatSessionId = userId + ":" + accountId;
            } else {
                chatSessionId = accountId + ":" + userId;
            }

            // insert user into db
            mHelper.insertChatObject(
                    chatSessionId,
                    accountId,
                    0,
                    finalUserProfileType,
                    // personal details
                    userFullName,
                    finalUserProfileAge,
                    finalUserInfoShowAge,
                    finalUserInfoGender,
                    finalUserInfoBodyType,
                    finalUserInfoBodyHeight,
                    finalUserInfoRelationship,
                    infoWork,
                    finalUserInfoPersonality,
                    infoCountry,
                    // images
                    profilePictureSmallUrl,
                    profilePictureBlurredUrl,
                    profilePictureMediumUrl,
                    profilePictureOriginalUrl,
                    profilePictureNSFWUrl,
                    userProfilePictureIsNSFW,
                    profilePictureExtra1MediumUrl,
                    profilePictureExtra1Url,
                    profilePictureExtra1NSFWUrl,
                    userProfilePictureExtra1IsNSFW,
                    profilePictureExtra2MediumUrl,
                    profilePictureExtra2Url,
                    profilePictureExtra2NSFWUrl,
                    userProfilePictureExtra2IsNSFW,
                    profilePictureExtra3MediumUrl,
                    profilePictureExtra3Url,
                    profilePictureExtra3NSFWUrl,
                    userProfilePictureExtra3IsNSFW,
                    0,
                    "",
                    "",
                    // current time
                    (int) (AndroidUtilities.getCurrentTime() / 1000L),
                    0,
                    0,
                    0,
                    Math.max(0, 0),
                    0,
                    // receive preferences
                    finalPreferenceReceiveChats,
                    finalPreferenceReceiveDares,
                    0,
                    0,
                    finalUserProfileVerified,
                    0,
                    2,
                    userShowGenders,
                    userShowpersonalities,
                    finalUserInfoSexuality,
                    finalUserLastActive,
                    finalUserMinimumAge,
                    finalUserMaximumAge,
                    finalUserLimitDailyChats,
                    finalUserDailyChats,
                    finalUserLimitDailyTord,
                    finalUserDailyTord,
                    finalUserShowCountry,
                    finalUserTordReputation,
                    finalTordActivityStatus,
                    finalUserPaidChatDuration,
                    finalUserPaidChat,
                    finalUserPaidTord,
                    finalUserPaidMedia,
                    finalUserPaidReputation,
                    userLikes,
                    userLimits);

            // get the stored chat object
            chatObject = mHelper.getChatObject(accountId);

            // get message id
            final String messageId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));

            // get current time
            int currentTime = (int) (AndroidUtilities.getCurrentTime() / 1000L);

            // date string for group
            String chatDateString = AndroidUtilities.formatDateChat(currentTime);

            // destruct date
            int destructDate = 0;
            // Timer and current time are both in seconds, and 0 means no self-destruct. A 60 s
            // timer at time 1000 gives 1060.
            if (chatObject.getSelfDestructTimer() > 0) {
                destructDate = currentTime + chatObject.getSelfDestructTimer();
            }

            // capitalized name for the media request message
            String msgText = userFullName.substring(0, 1).toUpperCase() + userFullName.substring(1);
            // Capitalises only the first character with the default locale, for example "anna"
            // becomes "Anna". This runs after insertChatObject, so an empty name throws here with
            // the chat row already stored but no message for it.
            String messageStringFormatted = getApplicationContext().getString(R.string.into_layout_msg_session_media_request, msgText);

            // insert the chat message into the db
            mHelper.insertChatMessageObject(
                    chatObject.getAccountId(),
                    messageStringFormatted,
                    0,
                    0,
                    0,
                    messageId,
                    chatObject.getAccountId(),
                    currentTime,
                    destructDate,
                    chatDateString
            );

            // create new id
            String newChatSessionId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));

            // update the session id
            mHelper.updateChatSessionId(accountId, newChatSessionId);

            // update session type
            mHelper.updateChatRequestType(accountId, 1);

            // update chat media, we do have media request
            mHelper.updateChatSessionMediaRequest(accountId, 1);

            // update chat description
            mHelper.updateChatMediaDescription(accountId, userMediaDescription);

            // update the new chat added
            mHelper.updateNewChatReceivedStatus(accountId, 0);

            // update paid chat viewed status
            mHelper.updatePaidChatViewed(2, 0);

            // check if the user supper liked by you
            if (mHelper.isSuperLikedByYou(accountId)) {

                // update and refresh the supper list
                mHelper.updateChatSuperLikeAdapterStatus(accountId, 1);
                // The chat is flagged first, then the super-like record is dropped.
                // isSuperLikedByYou is then no longer true for this account.
                mHelper.deleteSuperLikedByYou(accountId);
            }

            // get the chat object by the session id it was inserted with
            ChatObject finalChatObject = mHelper.getChatObject(chatSessionId);

            // get number of unread messages
            int chatObjectUnreadMessageCount = mHelper.getChatObjectsUnreadMessages();

            // refresh the chat message counter
            if (chatObjectUnreadMessageCount > 0) {
                // store message counter
                Prefs.putInt("userBadgeChatCounter", chatObjectUnreadMessageCount);

                // update unread message count
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge));
            } else {
                // clear the badge
                Prefs.remove("userBadgeChatCounter");

                // update bar
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge));

            }

            // update chat tab ui
            AndroidUtilities.runOnUIThread(() -> {
                // update chat list
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);

                // refresh the chat list entry of this account
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, finalChatObject.getAccountId());
            });

            // get into username
            String intoUsername = finalChatObject.getUsername();
            // Same first-letter capitalisation as the media request text. An empty stored username
            // throws StringIndexOutOfBoundsException before any notification is shown.
            final String username = intoUsername.substring(0, 1).toUpperCase() + intoUsername.substring(1);

            // check if icon exist
            boolean profileExists = FileUtil.isFileExists(finalChatObject.getChatIconFileName());

            // get the scale factor
            float scaleFactor = (float) 160 / (float) AndroidUtilities.dp(50.0F);

            // use the stored icon if present
            if (profileExists) {
                // create new bitmap factory options
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize must be at least 1, so a factor below 1 is clamped. If dp(50) gives
                // 100 px, 160 / 100 = 1.6, which decodes at full size. If dp(50) gives 50 px, 3.2
                // becomes 3, and the decoder rounds that down to a power of two, 2.
                options.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;

                // create bitmap
                final Bitmap profileBitmap = BitmapFactory.decodeFile(finalChatObject.getChatIconFileName(), options);

                // show notification
                showChatNotification(getApplicationContext(), finalChatObject.getAccountId(), username, null, FcmPeriodicJob.getCircleBitmap(profileBitmap), finalChatObject, false, false, 11);
            } else {
                // check if NSFW icons are always shown
                boolean alwaysShowNSFW = Prefs.getInt("alwaysShowNSFW", 1) == 1;

                // small icon url
                String smallIconUrl = finalChatObject.getChatIconSmall();

                // use the NSFW icon unless NSFW is always shown
                if (alwaysShowNSFW == false && finalChatObject.getChatIconIsNSFW() == 1) {
                    // The NSFW URL is only filled when the flag is exactly 1, so this branch never
                    // picks an empty URL for a picture that has one. The preference defaults to 1,
                    // so this path is taken only after the user stored 0.
                    smallIconUrl = finalChatObject.getChatIconNSFW();
                }

                // download the profile icon
                downloadChatProfileUrl(getApplicationContext(), username, smallIconUrl, finalChatObject, false, false, false, 11);
            }
        } catch (JSONException e) {
            // Only JSON errors are recorded. Parse errors from parseInt and parseFloat are not
            // caught here.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Runs synchronously. The worker reports success once this call returns, whatever it did;
        // only a thrown exception changes the result.
        startPeriodicJob();

        return ListenableWorker.Result.success();
    }

    // maps a reaction number to its string
    public String getReactionEmoticon(int reaction) {
        // Maps only reactions 1 to 30 to their strings.
        if (reaction == 1) {
            return getApplicationContext().getString(R.string.into_reaction_1);
        } else if (reaction == 2) {
            return getApplicationContext().getString(R.string.into_reaction_2);
        } else if (reaction == 3) {
            return getApplicationContext().getString(R.string.into_reaction_3);
        } else if (reaction == 4) {
            return getApplicationContext().getString(R.string.into_reaction_4);
        } else if (reaction == 5) {
            return getApplicationContext().getString(R.string.into_reaction_5);
        } else if (reaction == 6) {
            return getApplicationContext().getString(R.string.into_reaction_6);
        } else if (reaction == 7) {
            return getApplicationContext().getString(R.string.into_reaction_7);
        } else if (reaction == 8) {
            return getApplicationContext().getString(R.string.into_reaction_8);
        } else if (reaction == 9) {
            return getApplicationContext().getString(R.string.into_reaction_9);
        } else if (reaction == 10) {
            return getApplicationContext().getString(R.string.into_reaction_10);
        } else if (reaction == 11) {
            return getApplicationContext().getString(R.string.into_reaction_11);
        } else if (reaction == 12) {
            return getApplicationContext().getString(R.string.into_reaction_12);
        } else if (reaction == 13) {
            return getApplicationContext().getString(R.string.into_reaction_13);
        } else if (reaction == 14) {
            return getApplicationContext().getString(R.string.into_reaction_14);
        } else if (reaction == 15) {
            return getApplicationContext().getString(R.string.into_reaction_15);
        } else if (reaction == 16) {
            return getApplicationContext().getString(R.string.into_reaction_16);
        } else if (reaction == 17) {
            return getApplicationContext().getString(R.string.into_reaction_17);
        } else if (reaction == 18) {
            return getApplicationContext().getString(R.string.into_reaction_18);
        } else if (reaction == 19) {
            return getApplicationContext().getString(R.string.into_reaction_19);
        } else if (reaction == 20) {
            return getApplicationContext().getString(R.string.into_reaction_20);
        } else if (reaction == 21) {
            return getApplicationContext().getString(R.string.into_reaction_21);
        } else if (reaction == 22) {
            return getApplicationContext().getString(R.string.into_reaction_22);
        } else if (reaction == 23) {
            return getApplicationContext().getString(R.string.into_reaction_23);
        } else if (reaction == 24) {
            return getApplicationContext().getString(R.string.into_reaction_24);
        } else if (reaction == 25) {
            return getApplicationContext().getString(R.string.into_reaction_25);
        } else if (reaction == 26) {
            return getApplicationContext().getString(R.string.into_reaction_26);
        } else if (reaction == 27) {
            return getApplicationContext().getString(R.string.into_reaction_27);
        } else if (reaction == 28) {
            return getApplicationContext().getString(R.string.into_reaction_28);
        } else if (reaction == 29) {
            return getApplicationContext().getString(R.string.into_reaction_29);
        } else if (reaction == 30) {
            return getApplicationContext().getString(R.string.into_reaction_30);
        }

        // Zero, negative and values above 30 give null, so callers must handle a missing reaction.
        return null;
    }
}
