package com.jalravio.jobs;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import androidx.work.Worker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ExpirationUtil;
import com.jalravio.utils.FileUtil;
import java.util.List;

public class FcmPeriodicJob extends Worker {

    private SqlHelper mHelper;

     /**
      * Stores one incoming chat message, updates the chat's state, posts UI refreshes and decides
      * whether to show a notification. Any exception is logged and reported, and the rest of the
      * method is skipped. Database updates made before the failure are not rolled back.
      */
     private void setupNewChatMessageForDatabase(ChatObject chatObject, String message, String thumbName, int msgType, int messageState, String originName, int mediaType, int mediaWidth, int mediaHeight, int mediaSize, int duration, int downloadMediaStatus, int downloadMediaThumbStatus, int mediaTimer, int messageFlag, String messageStatusId, int senderAccountId, int messageTime, String messageTopicId, boolean hasMedia, String mediaFileName, String messageReplyId) {
         try {
             Log.d("intoFcmPeriodicJob", "SUPER LIKE == " + chatObject.getSuperLike());

             // A super-like clears its own state and the chat's unread count before this message
             // is counted.
             if (chatObject.getSuperLike() == 1) {
                 mHelper.updateChatSuperLikeAdapterStatus(chatObject.getAccountId(), 1);
                 mHelper.updateSuperLikeState(chatObject.getAccountId(), 0);
                 mHelper.updateUnreadMessages(chatObject.getAccountId(), 0);

                 // New chats (1) and paid chats (2) keep separate viewed counters, so each branch
                 // resets a different one.
                 if (chatObject.getNewChatAdded() == 1) {
                     mHelper.updateAddNewChatViewed(4, 0);
                 } else if (chatObject.getNewChatAdded() == 2) {
                     mHelper.updatePaidChatViewed(2, 0);
                 }
                 chatObject.setSuperLikeState(0);
                 chatObject.setUnreadMessages(0);

                 AndroidUtilities.runOnUIThread(() -> {
                     NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);

                     if (chatObject.getNewChatAdded() == 1) {
                         NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
                         NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                     } else if (chatObject.getNewChatAdded() == 2) {
                         NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
                         NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                     }
                 });
             }

             // A non-super-like message on a type 1 chat that has a session moves session status 2
             // back to 1.
             if (chatObject.getSuperLike() == 0 && chatObject.getChatProfileType() == 1 && !TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getChatSessionStatus() == 2) {
                 chatObject.setChatSessionStatus(1);
                 mHelper.updateChatSessionStatus(chatObject.getAccountId(), 1);
             }
             // Only statuses 0, 2 and 3 are promoted. A chat already at 1 does not get a second
             // pending-chat row.
             if (chatObject.getNewChatStartedStatus() == 0 || chatObject.getNewChatStartedStatus() == 2 || chatObject.getNewChatStartedStatus() == 3) {
                 chatObject.setNewChatStartedStatus(1);

                 mHelper.updateNewChatStartedStatus(chatObject.getAccountId(), 1);
                 mHelper.insertPendingChatsObject(chatObject.getAccountId(), 1);
             }

             // The previous message's layout type changes only when it came from the same sender.
             ChatMessageObject lastMessageObject = mHelper.getLastMessageObject(chatObject.getAccountId());
             if (lastMessageObject != null) {
                 if (lastMessageObject.getAccountId() == senderAccountId) {
                     if ((messageTime - lastMessageObject.getMessageTime()) % 60 < 20) {
                         mHelper.updateMessageLayoutType(lastMessageObject.getMessageStatusId(), 1);
                     }
                 }
             }

             String fileName = chatObject.getChatIconSmall();
             String fileNameNSFW = chatObject.getChatIconNSFW();
             int isNSFW = chatObject.getChatIconIsNSFW();
             String username = chatObject.getUsername();

             // An expire time of 0 means no expiry. Otherwise it is the send time plus the timer,
             // for example 1000 + 30 = 1030.
             int expireTime = chatObject.getSelfDestructTimer() > 0 ? messageTime + chatObject.getSelfDestructTimer() : 0;

             if (msgType == 8) {
                 // For type 8 the message text must be a whole number of seconds. Anything else
                 // throws before the message is inserted.
                 int seconds = Integer.parseInt(message);
                 String time = ExpirationUtil.getExpirationDisplayValue(getApplicationContext(), seconds);
                 mHelper.updateSelfDestructTimer(chatObject.getAccountId(), seconds);

                 chatObject.setSelfDestructTimer(seconds);

                 // An empty username makes substring throw. The outer catch then drops the message
                 // after the timer has already been saved.
                 username = username.substring(0, 1).toUpperCase() + username.substring(1);
                 message = getApplicationContext().getString(R.string.MessageRecord_s_set_disappearing_message_time_to_s, username, time);
                 // A timer change expires using the new value, not the timer the chat had before.
                 expireTime = messageTime + seconds;
             }

             // This reads the in-memory count, which the super-like branch reset to 0. A
             // super-like therefore leaves the unread count at 1.
             int count = (chatObject.getUnreadMessages() + 1);
             mHelper.updateUnreadMessages(chatObject.getAccountId(), count);

             AndroidUtilities.runOnUIThread(() -> {
                 if (chatObject.getNewChatAdded() == 0) {
                     NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                 } else if (chatObject.getNewChatAdded() == 1) {
                     NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
                     NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                 } else if (chatObject.getNewChatAdded() == 2) {
                     NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
                     NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                 }
             });

             if (!hasMedia) {
                 if (TextUtils.isEmpty(messageReplyId)) {
                     mHelper.insertChatMessageObject(chatObject.getAccountId(), message, msgType, messageState, messageFlag, messageStatusId, senderAccountId, messageTime, expireTime, messageTopicId);
                 } else {
                     boolean hasReplyMessage = false;
                     List<ChatMessageObject> list = mHelper.getMessageObjects(chatObject.getAccountId());
                     for (int i = 0; i < list.size(); i++) {
                         ChatMessageObject messageObject = list.get(i);
                         if (messageObject != null && messageReplyId.equals(messageObject.getMessageStatusId())) {
                             // If the quoted message came from the chat's own account, it is
                             // labelled with that username. Otherwise it is labelled as the local
                             // user.
                             String replyUsername = messageObject.getAccountId() == chatObject.getAccountId() ? chatObject.getUsername() : getApplicationContext().getString(R.string.into_btn_you);
                             String replyMessage = messageObject.getMessage();

                             int messageType = messageObject.getMessageType();
                             if (messageType == 1) {
                                 if (messageObject.getMediaTimer() > 0) {
                                     replyMessage = messageObject.isMediaVideo() ? getApplicationContext().getString(R.string.chatDestroyableMediaVideo) : getApplicationContext().getString(R.string.chatDestroyableMediaPhoto);
                                 } else {
                                     replyMessage = messageObject.isMediaVideo() ? getApplicationContext().getString(R.string.chatMediaVideo) : getApplicationContext().getString(R.string.chatMediaPhoto);
                                 }
                             } else if (messageType == 3) {
                                 replyMessage = messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? getApplicationContext().getString(R.string.into_layout_msg_tip_sent, replyMessage) : getApplicationContext().getString(R.string.into_layout_msg_tip_received, replyMessage);
                             } else if (messageType == 4) {
                                 // A sent dice value of 1 reads as Tails and any other number as
                                 // Heads. A non-numeric value throws.
                                 replyMessage = messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? getApplicationContext().getString(R.string.into_layout_msg_dice_sent, Integer.parseInt(replyMessage) == 1 ? "Tails" : "Heads") : getApplicationContext().getString(R.string.into_layout_msg_dice_received, chatObject.getUsername(), replyMessage);
                             } else if (messageType == 5) {
                                 replyMessage = messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? getApplicationContext().getString(R.string.into_layout_msg_roll6_sent, replyMessage) : getApplicationContext().getString(R.string.into_layout_msg_roll6_received, chatObject.getUsername(), replyMessage);
                             } else if (messageType == 6) {
                                 replyMessage = messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? getApplicationContext().getString(R.string.into_layout_msg_roll100_sent, replyMessage) : getApplicationContext().getString(R.string.into_layout_msg_roll100_received, chatObject.getUsername(), replyMessage);
                             } else if (messageType == 7) {
                                 replyMessage = messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? getApplicationContext().getString(R.string.MessageRecord_superLike_sent) : getApplicationContext().getString(R.string.MessageRecord_superLike_received);
                             } else if (messageType == 8) {
                                 if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                     int seconds = Integer.parseInt(replyMessage);
                                     String time = ExpirationUtil.getExpirationDisplayValue(getApplicationContext(), seconds);
                                     replyMessage = getApplicationContext().getString(R.string.MessageRecord_you_set_disappearing_message_time_to_s, time);
                                 }
                             } else if (messageType == 9) {
                                 replyMessage = getApplicationContext().getString(messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.into_layout_msg_unlocked_sent : R.string.into_layout_msg_unlocked_received, replyMessage);
                             } else if (messageType == 12) {
                                 replyMessage = getApplicationContext().getString(messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.into_layout_msg_gift_sent : R.string.into_layout_msg_gift_received, replyMessage);
                             }

                             mHelper.insertChatMessageObject(chatObject.getAccountId(), message, replyUsername, replyMessage, messageReplyId, msgType, messageState, messageFlag, messageStatusId, senderAccountId, messageTime, expireTime, messageTopicId);
                             hasReplyMessage = true;
                         }
                     }
                     // If no stored message matches the reply id, the message is stored as a plain
                     // message without quote fields.
                     if (!hasReplyMessage) {
                         mHelper.insertChatMessageObject(chatObject.getAccountId(), message, msgType, messageState, messageFlag, messageStatusId, senderAccountId, messageTime, expireTime, messageTopicId);
                     }
                 }
             } else {
                 // media messages store the remote media url as their text
                 message = "https://cdn.media-host.example" + ((mediaType == 1) ? "/d/v/" : "/d/i/") + mediaFileName + ((mediaType == 1) ? ".mp4" : ".jpg");

                 // mediaType 1 builds a video path under /d/v/ ending in .mp4. Any other type
                 // builds /d/i/ ending in .jpg. The bare file name is stored separately.
                 Log.d("intoFcmPeriodicJob", "mMessage == " + message);
                 mHelper.insertChatMessageObject(chatObject.getAccountId(), mediaFileName, message, thumbName, msgType, messageState, originName, mediaType, mediaWidth, mediaHeight, mediaSize, duration, downloadMediaStatus, downloadMediaThumbStatus, mediaTimer, messageFlag, messageStatusId, senderAccountId, messageTime, expireTime, messageTopicId);

                 // If no row is found for this status id, the next call throws and the outer catch
                 // ends processing.
                 ChatMessageObject messageObject = mHelper.getMessageObject(messageStatusId);

                 // Only status 0 starts a download, and only when the connection check allows it.
                 // For video, the thumbnail is scheduled before the main file. In every other case
                 // the statuses are set to 1 instead.
                 if (downloadMediaStatus == 0) {
                     boolean hasWiFiInternetConnection = AndroidUtilities.canDownloadContinue(messageObject.isMediaVideo());

                     if (hasWiFiInternetConnection) {
                         if (messageObject.isMediaVideo()) {
                             WorkLauncher.scheduleDownloadService(messageObject.getMessageMediaVideoThumb(), messageObject.getMessageId(), true);
                         }

                         WorkLauncher.scheduleDownloadService(messageObject.getMessage(), messageObject.getMessageId());
                     } else {
                         if (messageObject.isMediaVideo()) {
                             mHelper.updateDownloadMediaThumbStatus(messageObject.getMessageId(), 1);
                         }
                         mHelper.updateDownloadMediaStatus(messageObject.getMessageStatusId(), 1);
                     }
                 } else {
                     if (messageObject.isMediaVideo()) {
                         mHelper.updateDownloadMediaThumbStatus(messageObject.getMessageId(), 1);
                     }
                     mHelper.updateDownloadMediaStatus(messageObject.getMessageStatusId(), 1);
                 }
             }

             // save push message to DB
             mHelper.insertPushMessageObject(chatObject.getAccountId(), message, msgType, messageState, messageFlag, messageStatusId, senderAccountId, AndroidUtilities.getCurrentTime(), expireTime, messageTopicId);

             ChatMessageObject messageObject = mHelper.getMessageObject(messageStatusId);
             if (messageObject != null) {
                 AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentAddRecipientChatMessageObject, messageObject));
             }

             // The badge counter covers all chats. It is removed rather than stored as 0, so the
             // main tab clears its badge.
             int chatUnreadCount = mHelper.getChatObjectsUnreadMessages();
             if (chatUnreadCount > 0) {
                 Prefs.putInt("userBadgeChatCounter", chatUnreadCount);
                 AndroidUtilities.runOnUIThread(() -> {
                     NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge);
                 });
             } else {
                 Prefs.remove("userBadgeChatCounter");
                 AndroidUtilities.runOnUIThread(() -> {
                     NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge);
                 });
             }

             List pushObjects = mHelper.getPushObjects(chatObject.getAccountId());
             // Notification handling runs when pushes are pending for this chat or when the chat's
             // profile type is not 0.
             if (pushObjects.size() != 0 || chatObject.getChatProfileType() != 0) {
                 boolean notificationsMuted = chatObject.getNotificationsMuted() == 1;
                 int notificationChatInvite = Prefs.getInt("preferenceChatReceiveInvitesNotifications", 1);
                 int notificationChatActive = Prefs.getInt("preferenceChatReceiveActiveNotifications", 1);

                 // A new chat (1) counts for invite settings only until it is marked received.
                 // Chat state 4 counts as active only when it has a session id.
                 boolean isNewChat = (chatObject.getNewChatAdded() == 1 && chatObject.getNewChatReceivedStatus() != 1);
                 boolean isActiveChat = (chatObject.getNewChatAdded() == 0 || (!TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getNewChatAdded() == 4));

                 boolean hasInviteNotificationShown = chatObject.getChatInviteNotificationShown() == 1;

                 // The clock is in milliseconds and is divided down to seconds to match the mute
                 // end time.
                 int currentTime = (int) (AndroidUtilities.getCurrentTime() / 1000L);

                 Log.d("intoFcmPeriodicJob", "notificationChatInvite == " + notificationChatInvite);
                 Log.d("intoFcmPeriodicJob", "notificationChatActive == " + notificationChatActive);
                 Log.d("intoFcmPeriodicJob", "isNewChat == " + isNewChat);
                 Log.d("intoFcmPeriodicJob", "isActiveChat == " + isActiveChat);
                 Log.d("intoFcmPeriodicJob", "hasInviteNotificationShown == " + hasInviteNotificationShown);

                 // No notification is shown if: a mute is still running, the matching invite or
                 // active setting is off, or an invite was already shown while the session is not
                 // at status 1. The chat is still marked and the UI is still told the current
                 // count.
                 if ((notificationsMuted && currentTime < chatObject.getNotificationsMutedTime()) || (isNewChat && notificationChatInvite == 0) || (isActiveChat && notificationChatActive == 0) || (hasInviteNotificationShown && !TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getChatSessionStatus() != 1)) {
                     // don't show push notification
                     mHelper.updateChatInviteNotificationShown(chatObject.getAccountId(), 1);
                     AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityRemoveChatNotifications, senderAccountId));
                     AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateNewChatMessagesCount, pushObjects.size(), senderAccountId));
                     return;
                 }

                 // The invite is marked as shown before the notification is built. Later messages
                 // for the same session then hit the last suppression rule above.
                 mHelper.updateChatInviteNotificationShown(chatObject.getAccountId(), 1);

                 if (FileUtil.isFileExists(chatObject.getChatIconFileName())) {
                     // This uses the icon size in pixels. At density 2, dp(50) is 100, giving 1.6
                     // and a sample size of 1. At density 1 it gives 3.2, so 3, which the decoder
                     // rounds down to 2.
                     float scaleFactor = 160.0F / AndroidUtilities.dp(50.0F);
                     BitmapFactory.Options options = new BitmapFactory.Options();
                     options.inSampleSize = scaleFactor < 1.0F ? 1 : (int) scaleFactor;

                     Bitmap mThumb = BitmapFactory.decodeFile(chatObject.getChatIconFileName(), options);
                     showChatNotification(getApplicationContext(), chatObject.getAccountId(), chatObject.getUsername(), pushObjects, getCircleBitmap(mThumb), chatObject, mediaType == 1, mediaTimer > 0, isNewChat ? 1 : 0);
                 } else {
                     boolean isVideo = mediaType == 1;
                     boolean alwaysShowNSFW = Prefs.getInt("alwaysShowNSFW", 1) == 1;

                     // The plain icon is used when NSFW display is on or the icon is not flagged
                     // 1. Otherwise the NSFW-variant file name is downloaded.
                     if (alwaysShowNSFW || isNSFW != 1) {
                         downloadChatProfileUrl(getApplicationContext(), username, fileName, chatObject, isVideo, mediaTimer > 0, false, isNewChat ? 1 : 0);
                     } else {
                         downloadChatProfileUrl(getApplicationContext(), username, fileNameNSFW, chatObject, isVideo, mediaTimer > 0, false, isNewChat ? 1 : 0);
                     }
                 }
             }
         } catch (Exception e) {
             Log.d("intoFcmPeriodicJob", "EXCEPTION == " + e.getLocalizedMessage());
             FirebaseCrashlytics.getInstance().recordException(e);
         }
     }
}
