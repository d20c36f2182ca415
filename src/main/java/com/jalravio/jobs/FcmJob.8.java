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
 * This is a WorkManager worker. Its work runs on a background thread, and UI notifications are
 * posted back through runOnUIThread.
 */
public class FcmJob extends Worker
{
    /**
     * This must be assigned before typeFreeSessionRequest runs, because every step there goes
     * through it.
     */
    private SqlHelper mHelper;

    @Override
    public ListenableWorker.Result doWork()
    {
        // doWork always reports success unless startPeriodicJob throws, so WorkManager never
        // schedules a retry from here.
        startPeriodicJob();

        return ListenableWorker.Result.success();
    }

    /**
     * Handles a received chat session request from accountId. An existing chat that can be
     * replaced has its media files, messages, push messages, chat row and superlike entry deleted
     * first. A fresh chat is then stored from the JSON fields together with a request message and
     * a notification.
     */
    private void typeFreeSessionRequest(JSONObject jsonObject, String userName, String userProfilePicture, String userProfilePictureMediaDescription, int accountId)
    {
        ChatObject chatObject = mHelper.getChatObject(accountId);
        if (chatObject != null)
        {
            // A stored chat whose new-chat flag is 0 is kept as it is. At most its media
            // description is refreshed, and no request message or notification is created.
            if (chatObject.getNewChatAdded() == 0)
            {
                // if the chat already exists on the phone's database
                // AND is a paid chat that can be converted to a chat session request
                // then save the media description of the received profile picture into the database
                if (!chatObject.isChatSession() && chatObject.getChatSessionMediaRequest() == 1)
                {
                    mHelper.updateChatMediaDescription(accountId, userProfilePictureMediaDescription);
                }
                return;
            }

            // since this is a received chat session request,
            // delete all existing chat messages between this user and the recipient if an existing chat exists
            final int getAccountId = chatObject.getAccountId();

            // delete any recipient media objects files before deleting the chat message objects
            List<ChatMessageObject> mMessageObjectsList = mHelper.getRecipientMediaObjects(chatObject.getAccountId());
            // Media files are deleted before the database rows. Their file names are only
            // reachable through the message rows that deleteAllChatMessages removes below, so
            // reversing the order would leave the files orphaned on disk.
            if (mMessageObjectsList.size() > 0)
            {
                for (int i = 0; i < mMessageObjectsList.size(); i++)
                {
                    ChatMessageObject mChatMessageObject = mMessageObjectsList.get(i);
                    if (mChatMessageObject != null)
                    {
                        FileUtil.deleteFile(mChatMessageObject.getMessageMediaFileName());
                        FileUtil.deleteFile(mChatMessageObject.getMessageMediaVideoThumbFileName());
                    }
                }
                // The memory cache is cleared only when files were deleted, so that no bitmap of a
                // removed file is shown afterwards.
                ImageLoader.getInstance().clearMemory();
            }

            // delete push messages by recipient account id
            mHelper.deletePushMessages(chatObject.getAccountId());

            // delete chat messages from the phone's database
            mHelper.deleteAllChatMessages(chatObject.getAccountId());

            // delete paid chat object from the phone's database
            mHelper.deleteChatObject(chatObject.getAccountId());

            // delete superlike status by chat object account id
            mHelper.deleteSuperLikedByYou(chatObject.getAccountId());

            // This runs later on the UI thread, after the database rows above are gone. It
            // therefore uses the captured getAccountId and never reads from the deleted chat.
            AndroidUtilities.runOnUIThread(() -> {

                // cancel any remaining notifications by account id
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Only a notification that was posted with the sender's account id as its id
                    // is cancelled here.
                    notificationManager.cancel(getAccountId);
                }

                // remove chat and reload chat list in fragments where necessary
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRemoveChatFromList, getAccountId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);

                // The removal and list refresh are posted before the incoming-request notice, so
                // listeners see the old chat gone first.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityPaidRequestIncoming, getAccountId);

            });
        }

        // Every getString call throws JSONException when its key is missing, and that skips the
        // rest of the insert. The deletions above have already happened by then and are not
        // undone.
        try
        {
            final String userGender = jsonObject.getString("userGender");
            final String userAge = jsonObject.getString("userAge");

            String mImageSmallUrl = "";
            String mImageBlurredUrl = "";
            String mImageMediumUrl = "";
            // The large URL starts as the raw picture value. When that value is empty, it and the
            // small, medium and blurred URLs all stay empty strings rather than null.
            String mImageLargeUrl = userProfilePicture;
            int mImageLargeIsNsfw = 0;
            String mProfilePictureNSFWUrl = "";
            if (!TextUtils.isEmpty(userProfilePicture))
            {
                // Every variant shares the picture key, with a suffix. Key "abc" gives
                // "abc_small.jpg", "abc_medium.jpg" and "abc_blurred.jpg" here, and "abc.jpg" for
                // the large image.
                mImageSmallUrl = "https://cdn.avatars.example/file/avatars/" + userProfilePicture + "_small.jpg";
                mImageMediumUrl = "https://cdn.avatars.example/file/avatars/" + userProfilePicture + "_medium.jpg";
                mImageBlurredUrl = "https://cdn.avatars.example/file/avatars/" + userProfilePicture + "_blurred.jpg";

                String userProfilePictureIsNSFW = jsonObject.getString("userProfilePictureIsNSFW");
                if (userProfilePictureIsNSFW != null) {
                    mImageLargeIsNsfw = Integer.parseInt(userProfilePictureIsNSFW);
                }

                // get the nsfw image url if user uploaded a nsfw photo
                if (mImageLargeIsNsfw == 1) {
                    mProfilePictureNSFWUrl = "https://cdn.avatars.example/file/avatars/" + userProfilePicture + "_nsfw.jpg";
                }

                mImageLargeUrl = "https://cdn.avatars.example/file/avatars/" + userProfilePicture + ".jpg";
            }

            // Unlike the main picture, an absent extra slot passes null rather than "" to the
            // insert.
            String mImageMediumUrl1 = null;
            String mImageLargeUrl1 = null;
            int mImageLargeIsNsfw1 = 0;
            String mProfilePictureNSFWUrl1 = null;
            if (jsonObject.has("userProfilePictureExtra1"))
            {
                String userProfilePictureExtra1 = jsonObject.getString("userProfilePictureExtra1");
                mImageMediumUrl1 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra1 + "_medium.jpg";
                // When an extra picture key is present, its matching IsNSFW key must be present
                // too, or JSONException aborts the whole request.
                String userProfilePictureIsNSFW = jsonObject.getString("userProfilePictureExtra1IsNSFW");
                if (userProfilePictureIsNSFW != null) {
                    mImageLargeIsNsfw1 = Integer.parseInt(userProfilePictureIsNSFW);
                }
                // get the nsfw image url if user uploaded a nsfw photo
                if (mImageLargeIsNsfw1 == 1) {
                    mProfilePictureNSFWUrl1 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                }
                mImageLargeUrl1 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra1 + ".jpg";
            }

            String mImageMediumUrl2 = null;
            String mImageLargeUrl2 = null;
            int mImageLargeIsNsfw2 = 0;
            String mProfilePictureNSFWUrl2 = null;
            if (jsonObject.has("userProfilePictureExtra2"))
            {
                String userProfilePictureExtra2 = jsonObject.getString("userProfilePictureExtra2");
                mImageMediumUrl2 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra2 + "_medium.jpg";
                String userProfilePictureIsNSFW = jsonObject.getString("userProfilePictureExtra2IsNSFW");
                if (userProfilePictureIsNSFW != null) {
                    mImageLargeIsNsfw2 = Integer.parseInt(userProfilePictureIsNSFW);
                }
                // get the nsfw image url if user uploaded a nsfw photo
                if (mImageLargeIsNsfw2 == 1) {
                    mProfilePictureNSFWUrl2 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                }
                mImageLargeUrl2 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra2 + ".jpg";
            }

            String mImageMediumUrl3 = null;
            String mImageLargeUrl3 = null;
            int mImageLargeIsNsfw3 = 0;
            String mProfilePictureNSFWUrl3 = null;
            if (jsonObject.has("userProfilePictureExtra3"))
            {
                String userProfilePictureExtra3 = jsonObject.getString("userProfilePictureExtra3");
                mImageMediumUrl3 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra3 + "_medium.jpg";
                String userProfilePictureIsNSFW = jsonObject.getString("userProfilePictureExtra3IsNSFW");
                if (userProfilePictureIsNSFW != null) {
                    mImageLargeIsNsfw3 = Integer.parseInt(userProfilePictureIsNSFW);
                }
                // get the nsfw image url if user uploaded a nsfw photo
                if (mImageLargeIsNsfw3 == 1) {
                    mProfilePictureNSFWUrl3 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                }
                mImageLargeUrl3 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra3 + ".jpg";
            }

            final String userProfileVerified = jsonObject.getString("userProfileVerified");
            final String userProfileType1 = jsonObject.getString("userProfileType");
            final String infoPersonality = jsonObject.getString("infoPersonality");
            final String infoBodyType = jsonObject.getString("infoBodyType");
            final String infoBodyHeight = jsonObject.getString("infoBodyHeight");
            final String infoRelationship = jsonObject.getString("infoRelationship");
            final String infoWork = jsonObject.getString("infoWork");
            final String infoCountry = jsonObject.getString("infoCountry");
            final String infoShowAge = jsonObject.getString("infoShowAge");
            final String infoSexuality = jsonObject.getString("infoSexuality");
            final String preferenceReceiveChats = jsonObject.getString("preferenceReceiveChats");
            final String preferenceReceiveDares = jsonObject.getString("preferenceReceiveDares");
            final String preferenceShowGenders = jsonObject.getString("preferenceShowGenders");
            final String preferenceShowPersonalities = jsonObject.getString("preferenceShowPersonalities");
            final String timeLastActive = jsonObject.getString("timeLastActive");
            final String preferenceMinimumAge = jsonObject.getString("preferenceMinimumAge");
            final String preferenceMaximumAge = jsonObject.getString("preferenceMaximumAge");
            final String dailyChatsLimit = jsonObject.getString("dailyChatsLimit");
            final String dailyChats = jsonObject.getString("dailyChats");
            final String dailyTordLimit = jsonObject.getString("dailyTordLimit");
            final String dailyTord = jsonObject.getString("dailyTord");
            final String userLikes = jsonObject.getString("userLikes");
            final String userLimits = jsonObject.getString("userLimits");
            final String infoShowCountry = jsonObject.getString("infoShowCountry");
            final String tordReputation = jsonObject.getString("tordReputation");
            final String tordActivityStatus = jsonObject.getString("tordActivityStatus");
            final String userPaidChatDuration = jsonObject.getString("userPaidChatDuration");
            final String userPaidChat = jsonObject.getString("userPaidChat");
            final String userPaidTord = jsonObject.getString("userPaidTord");
            final String userPaidMedia = jsonObject.getString("userPaidMedia");
            final String userPaidReputation = jsonObject.getString("userPaidReputation");

            // Integer.parseInt and Float.parseFloat throw NumberFormatException on non-numeric
            // text such as "" or "1.5". That exception is not caught here and leaves the worker
            // method.
            int cUserProfileType = userProfileType1 != null ? Integer.parseInt(userProfileType1) : 0;
            int cAge = userAge != null ? Integer.parseInt(userAge) : 0;
            int cInfoShowAge = infoShowAge != null ? Integer.parseInt(infoShowAge) : 0;
            int cInfoSexuality = infoSexuality != null ? Integer.parseInt(infoSexuality) : 0;
            int cGender = userGender != null ? Integer.parseInt(userGender) : 0;
            int cInfoBodyType = infoBodyType != null ? Integer.parseInt(infoBodyType) : 0;
            int cInfoBodyHeight = infoBodyHeight != null ? Integer.parseInt(infoBodyHeight) : 0;
            int cInfoRelationshipStatus = infoRelationship != null ? Integer.parseInt(infoRelationship) : 0;
            int cInfoPersonality = infoPersonality != null ? Integer.parseInt(infoPersonality) : 0;
            int cPreferenceReceiveChats = preferenceReceiveChats != null ? Integer.parseInt(preferenceReceiveChats) : 0;
            int cPreferenceReceiveDares = preferenceReceiveDares != null ? Integer.parseInt(preferenceReceiveDares) : 0;
            int cUserVerified = userProfileVerified != null ? Integer.parseInt(userProfileVerified) : 0;
            int cTimeLastActive = timeLastActive != null ? Integer.parseInt(timeLastActive) : 0;
            int cPreferenceMinimumAge = preferenceMinimumAge != null ? Integer.parseInt(preferenceMinimumAge) : 0;
            int cPreferenceMaximumAge = preferenceMaximumAge != null ? Integer.parseInt(preferenceMaximumAge) : 0;
            int cDailyChatsLimit = dailyChatsLimit != null ? Integer.parseInt(dailyChatsLimit) : 0;
            int cDailyChats = dailyChats != null ? Integer.parseInt(dailyChats) : 0;
            int cDailyTordLimit = dailyTordLimit != null ? Integer.parseInt(dailyTordLimit) : 0;
            int cDailyTord = dailyTord != null ? Integer.parseInt(dailyTord) : 0;
            int cTordReputation = tordReputation != null ? Integer.parseInt(tordReputation) : 0;
            int cTordActivityStatus = tordActivityStatus != null ? Integer.parseInt(tordActivityStatus) : 0;
            int cShowCountry = infoShowCountry != null ? Integer.parseInt(infoShowCountry) : 0;
            int cUserPaidChatDuration = userPaidChatDuration != null ? Integer.parseInt(userPaidChatDuration) : 0;
            // The paid values are parsed as floats and may be fractional. All other numeric fields
            // must be whole numbers.
            float cUserPaidChat = userPaidChat != null ? Float.parseFloat(userPaidChat) : 0;
            float cUserPaidTord = userPaidTord != null ? Float.parseFloat(userPaidTord) : 0;
            float cUserPaidMedia = userPaidMedia != null ? Float.parseFloat(userPaidMedia) : 0;
            int cUserPaidReputation = userPaidReputation != null ? Integer.parseInt(userPaidReputation) : 0;

            int recipientAccountId = Prefs.getInt("accountId", 0);

            // the chat key is built from both account ids, the lower one first
            String mKey;
            // Putting the lower id first gives both sides the same key. For example, accountId 42
            // with own id 17 gives "17:42", and so does accountId 17 with own id 42. If no own id
            // is stored, Prefs returns 0 and the key becomes "0:<accountId>".
            if (accountId > recipientAccountId) {
                mKey = recipientAccountId + ":" + accountId;
            } else {
                mKey = accountId + ":" + recipientAccountId;
            }

            mHelper.insertChatObject(mKey, accountId, 0, cUserProfileType, userName, cAge, cInfoShowAge, cGender,
                    cInfoBodyType, cInfoBodyHeight, cInfoRelationshipStatus, infoWork, cInfoPersonality,
                    infoCountry, mImageSmallUrl, mImageBlurredUrl, mImageMediumUrl, mImageLargeUrl,
                    mProfilePictureNSFWUrl, (int)mImageLargeIsNsfw, mImageMediumUrl1, mImageLargeUrl1, mProfilePictureNSFWUrl1, (int)mImageLargeIsNsfw1,
                    mImageMediumUrl2, mImageLargeUrl2, mProfilePictureNSFWUrl2, (int)mImageLargeIsNsfw2,
                    mImageMediumUrl3, mImageLargeUrl3, mProfilePictureNSFWUrl3, (int)mImageLargeIsNsfw3,
                    0, "", "", (int) (AndroidUtilities.getCurrentTime() / 1000L),
                    0, 0, 0, Math.max(0, 0),
                    0, cPreferenceReceiveChats, cPreferenceReceiveDares,
                    0, 0, cUserVerified, 0,
                    2, preferenceShowGenders,
                    preferenceShowPersonalities, cInfoSexuality, cTimeLastActive, cPreferenceMinimumAge, cPreferenceMaximumAge, cDailyChatsLimit, cDailyChats,
                    cDailyTordLimit, cDailyTord, cShowCountry, cTordReputation, cTordActivityStatus,
                    cUserPaidChatDuration, cUserPaidChat, cUserPaidTord, cUserPaidMedia, cUserPaidReputation,
                    userLikes, userLimits);

            // The chat is re-read by accountId so that values the database holds for it, such as
            // the self-destruct timer, come from the stored row.
            ChatObject transferredChatObject = mHelper.getChatObject(accountId);
            // Math.round(Math.random() * 10000) adds a value from 0 to 10000 on top of the current
            // millisecond time and the two ids.
            final String messageId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
            int mDate = (int) (AndroidUtilities.getCurrentTime() / 1000L);
            final String dateSent = AndroidUtilities.formatDateChat(mDate);
            // 0 means the message never self-destructs. Otherwise the expiry is the send time plus
            // the timer, so a send time of 1000 with a 60 second timer gives 1060.
            int destructionTime = transferredChatObject.getSelfDestructTimer() > 0 ? mDate + transferredChatObject.getSelfDestructTimer() : 0;
            // userName must be non-empty. substring(0, 1) on an empty name throws
            // StringIndexOutOfBoundsException, and the catch below does not handle it. With "anna"
            // the result is "Anna".
            String mUsername = userName.substring(0, 1).toUpperCase() + userName.substring(1);
            final String notificationMessage = getApplicationContext().getString(R.string.into_layout_msg_session_media_request, mUsername);

            // save the incoming session request message to the database
            mHelper.insertChatMessageObject(transferredChatObject.getAccountId(),
                    notificationMessage, 0, 0, 0,
                    messageId, transferredChatObject.getAccountId(), mDate, destructionTime, dateSent);

            // generate a new chat session id
            String mTimeStamp = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));

            // These updates target the row created by insertChatObject, so they must stay after
            // the insert.
            mHelper.updateChatSessionId(accountId, mTimeStamp);
            mHelper.updateChatRequestType((int)accountId, 1);
            mHelper.updateChatSessionMediaRequest((int)accountId, 1);
            mHelper.updateChatMediaDescription((int)accountId, userProfilePictureMediaDescription);
            mHelper.updateNewChatReceivedStatus((int)accountId, 0);

            mHelper.updatePaidChatViewed(2, 0);

            // if the chat was superliked by you, mark it in the chat object
            // and remove the superliked by you entry from the database
            boolean isSuperLikedByYou = mHelper.isSuperLikedByYou((int)accountId);
            // A superlike on this sender is carried into the new chat as a flag on the chat row,
            // and the separate entry is then removed so it is not applied twice.
            if (isSuperLikedByYou) {

                // set if the paid chat can be superliked
                mHelper.updateChatSuperLikeAdapterStatus((int)accountId, 1);

                // delete superlike status by chat object account id
                mHelper.deleteSuperLikedByYou((int)accountId);
            }

            // get the updated new recipient paid chat object from the database
            final ChatObject mNewAlreadyCreatedRecipientChatObject = mHelper.getChatObject(mKey);

            // update the current unread messages count
            int unreadMessageCount = mHelper.getChatObjectsUnreadMessages();
            // A zero count removes the badge key instead of storing 0, and the tab is told to
            // clear its badge rather than update it.
            if (unreadMessageCount > 0) {
                Prefs.putInt("userBadgeChatCounter", unreadMessageCount);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge));
            } else
            {
                Prefs.remove("userBadgeChatCounter");
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge));
            }

            // notify chat fragment and paid chat fragment that the chat object has been added
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, mNewAlreadyCreatedRecipientChatObject.getAccountId());
            });

            String mTitle = mNewAlreadyCreatedRecipientChatObject.getUsername();
            mUsername = mTitle.substring(0, 1).toUpperCase() + mTitle.substring(1);

            // A locally stored icon is decoded directly. Otherwise the icon is downloaded before
            // the notification is shown.
            if (FileUtil.isFileExists(mNewAlreadyCreatedRecipientChatObject.getChatIconFileName()))
            {
                // resample (resize) the local file and display it
                final float favoritesIconSize = 50;
                final float density = 160;
                // The cast truncates the ratio, so 1.9 becomes 1, and a ratio below 1 is clamped
                // to 1. BitmapFactory also rounds inSampleSize down to a power of two, so a ratio
                // of 3 decodes at 1/2 scale.
                float mResampleRatio = density / AndroidUtilities.dp(favoritesIconSize);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = mResampleRatio < 1.0f ? 1 : (int)mResampleRatio;
                Bitmap bitmapObject = BitmapFactory.decodeFile(mNewAlreadyCreatedRecipientChatObject.getChatIconFileName(), options);
                showChatNotification(getApplicationContext(), mNewAlreadyCreatedRecipientChatObject.getAccountId(), mUsername, null,
                        getCircleBitmap(bitmapObject), mNewAlreadyCreatedRecipientChatObject, false, false,11);
            } else
            {
                // With "alwaysShowNSFW" at 1, which is the default when it is unset, the small
                // icon is always used. The NSFW icon is chosen only when the preference is
                // something else and the chat icon is flagged with exactly 1.
                String mChatIconUrl = Prefs.getInt("alwaysShowNSFW", 1) == 1 ? mNewAlreadyCreatedRecipientChatObject.getChatIconSmall() : (mNewAlreadyCreatedRecipientChatObject.getChatIconIsNSFW() == 1 ? mNewAlreadyCreatedRecipientChatObject.getChatIconNSFW() : mNewAlreadyCreatedRecipientChatObject.getChatIconSmall());
                downloadChatProfileUrl(getApplicationContext(), mUsername, mChatIconUrl,
                        mNewAlreadyCreatedRecipientChatObject, false, false, false, 11);
            }
        } catch (JSONException exception)
        {
            // Only a missing JSON key is recorded here. Work already written to the database
            // before the failing key stays in place.
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Reaction types 1 to 30 map to their string resources. Any other value, including 0 and
     * negative numbers, returns null, so callers must handle null.
     */
    public String getReactionEmoticon(int type)
    {
        if (type == 1) {
            return getApplicationContext().getString(R.string.into_reaction_1);
        } else if (type == 2) {
            return getApplicationContext().getString(R.string.into_reaction_2);
        } else if (type == 3) {
            return getApplicationContext().getString(R.string.into_reaction_3);
        } else if (type == 4) {
            return getApplicationContext().getString(R.string.into_reaction_4);
        } else if (type == 5) {
            return getApplicationContext().getString(R.string.into_reaction_5);
        } else if (type == 6) {
            return getApplicationContext().getString(R.string.into_reaction_6);
        } else if (type == 7) {
            return getApplicationContext().getString(R.string.into_reaction_7);
        } else if (type == 8) {
            return getApplicationContext().getString(R.string.into_reaction_8);
        } else if (type == 9) {
            return getApplicationContext().getString(R.string.into_reaction_9);
        } else if (type == 10) {
            return getApplicationContext().getString(R.string.into_reaction_10);
        } else if (type == 11) {
            return getApplicationContext().getString(R.string.into_reaction_11);
        } else if (type == 12) {
            return getApplicationContext().getString(R.string.into_reaction_12);
        } else if (type == 13) {
            return getApplicationContext().getString(R.string.into_reaction_13);
        } else if (type == 14) {
            return getApplicationContext().getString(R.string.into_reaction_14);
        } else if (type == 15) {
            return getApplicationContext().getString(R.string.into_reaction_15);
        } else if (type == 16) {
            return getApplicationContext().getString(R.string.into_reaction_16);
        } else if (type == 17) {
            return getApplicationContext().getString(R.string.into_reaction_17);
        } else if (type == 18) {
            return getApplicationContext().getString(R.string.into_reaction_18);
        } else if (type == 19) {
            return getApplicationContext().getString(R.string.into_reaction_19);
        } else if (type == 20) {
            return getApplicationContext().getString(R.string.into_reaction_20);
        } else if (type == 21) {
            return getApplicationContext().getString(R.string.into_reaction_21);
        } else if (type == 22) {
            return getApplicationContext().getString(R.string.into_reaction_22);
        } else if (type == 23) {
            return getApplicationContext().getString(R.string.into_reaction_23);
        } else if (type == 24) {
            return getApplicationContext().getString(R.string.into_reaction_24);
        } else if (type == 25) {
            return getApplicationContext().getString(R.string.into_reaction_25);
        } else if (type == 26) {
            return getApplicationContext().getString(R.string.into_reaction_26);
        } else if (type == 27) {
            return getApplicationContext().getString(R.string.into_reaction_27);
        } else if (type == 28) {
            return getApplicationContext().getString(R.string.into_reaction_28);
        } else if (type == 29) {
            return getApplicationContext().getString(R.string.into_reaction_29);
        } else if (type == 30) {
            return getApplicationContext().getString(R.string.into_reaction_30);
        }
        return null;
    }
}
