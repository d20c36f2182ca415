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

/**
 * Background worker that stores incoming chat messages and decides whether to show a system
 * notification for them.
 */
public class FcmJob extends Worker {
    private SqlHelper mHelper;

    /**
     * Stores one incoming message and updates the chat's state and counters. It notifies UI
     * listeners, then either suppresses or shows a notification. Any exception is logged and
     * reported, and writes made before it are not undone here.
     */
    private void setupNewChatMessageForDatabase(ChatObject chatObject, String message, String messageId, int messageSenderFallsBack, int messageDestinationFallsBack, String myRecipientId, int messageType, int mediaWidth, int mediaHeight, int mediaDuration, int mediaSize, int destinationType, int mediaTimer, int mediaQuality, int messageStatus, String messageStatusId, int senderAccountId, int messageTime, String mediaMime, boolean isMediaMessage, String mMessageMediaId, String basicMessageStatusId) {
        try {
            Log.d("intoFcmJob", "SUPER LIKE == " + chatObject.getSuperLike());
            if (chatObject.getSuperLike() == 1) {
                mHelper.updateChatSuperLikeAdapterStatus(chatObject.getAccountId(), 1);
                mHelper.updateSuperLikeState(chatObject.getAccountId(), 0);
                mHelper.updateUnreadMessages(chatObject.getAccountId(), 0);
                if (chatObject.getNewChatAdded() == 1) {
                    mHelper.updateAddNewChatViewed(4, 0);
                } else if (chatObject.getNewChatAdded() == 2) {
                    mHelper.updatePaidChatViewed(2, 0);
                }
                // The in-memory object is kept in step with the database because later steps read
                // it. The unread count below and the session status checked before notifying are
                // examples.
                chatObject.setSuperLikeState(0);
                chatObject.setUnreadMessages(0);
                // A Worker runs off the main thread, so listeners are notified through the UI
                // thread.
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
            // Only status 2 moves to 1, in memory and in the database. The suppress check further
            // down reads this status.
            if (chatObject.getSuperLike() == 0 && chatObject.getChatProfileType() == 1 && !TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getChatSessionStatus() == 2) {
                chatObject.setChatSessionStatus(1);
                mHelper.updateChatSessionStatus(chatObject.getAccountId(), 1);
            }
            // Statuses 0, 2 and 3 move to 1. A chat already at 1 is not inserted into the pending
            // chats again.
            if (chatObject.getNewChatStartedStatus() == 0 || chatObject.getNewChatStartedStatus() == 2 || chatObject.getNewChatStartedStatus() == 3) {
                chatObject.setNewChatStartedStatus(1);
                mHelper.updateNewChatStartedStatus(chatObject.getAccountId(), 1);
                mHelper.insertPendingChatsObject(chatObject.getAccountId(), 1);
            }
            ChatMessageObject lastChatMessageObject = mHelper.getLastMessageObject(chatObject.getAccountId());
            // This applies only when the previous stored message came from the same sender. Both
            // times are subtracted directly, so they must share a unit.
            if (lastChatMessageObject != null && lastChatMessageObject.getAccountId() == senderAccountId) {
                int seconds = messageTime - lastChatMessageObject.getMessageTime();
                int minutes = seconds % 60;
                if (minutes < 20) {
                    mHelper.updateMessageLayoutType(lastChatMessageObject.getMessageStatusId(), 1);
                }
            }

            // These are captured before the sender-code-8 branch can capitalise mUsername. That
            // capitalised name is what reaches downloadChatProfileUrl.
            String mThumb = chatObject.getChatIconSmall();
            String mThumbNsfw = chatObject.getChatIconNSFW();
            int mIsNsfw = chatObject.getChatIconIsNSFW();
            String mUsername = chatObject.getUsername();

            // The timer is an absolute expiry on the same scale as messageTime, and 0 means none.
            // For example, messageTime 1000 with a self-destruct value of 30 gives 1030.
            int timer = 0;
            if (chatObject.getSelfDestructTimer() > 0) {
                timer = messageTime + chatObject.getSelfDestructTimer();
            }

            // Sender code 8 means the body is the new self-destruct value. A non-numeric body
            // makes parseInt throw, and an empty username makes substring throw. Either way the
            // catch below stops the method, so nothing after this is stored.
            if (messageSenderFallsBack == 8) {
                int time = Integer.parseInt(message);
                String recipient_name = ExpirationUtil.getExpirationDisplayValue(getApplicationContext(), time);
                mHelper.updateSelfDestructTimer(chatObject.getAccountId(), time);
                chatObject.setSelfDestructTimer(time);
                mUsername = mUsername.substring(0, 1).toUpperCase() + mUsername.substring(1);
                message = getApplicationContext().getString(R.string.MessageRecord_s_set_disappearing_message_time_to_s, mUsername, recipient_name);
                // The timer uses the new value, not the one read at the top. For example,
                // messageTime 1000 with a new value of 60 gives 1060.
                timer = messageTime + time;
            }

            // The increment starts from the in-memory count, not a fresh database read. After the
            // super-like reset above set it to 0, this stores 1.
            int mCounterIncrementor = chatObject.getUnreadMessages() + 1;
            mHelper.updateUnreadMessages(chatObject.getAccountId(), mCounterIncrementor);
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

            String mMessage = message;
            if (!isMediaMessage) {
                // An empty reply id means a plain message, stored without a quoted preview.
                if (TextUtils.isEmpty(basicMessageStatusId)) {
                    mHelper.insertChatMessageObject(chatObject.getAccountId(), message, messageSenderFallsBack, messageDestinationFallsBack, messageStatus, messageStatusId, senderAccountId, messageTime, timer, mediaMime);
                } else {
                    // Look up the replied-to message so its preview text can be stored with the reply
                    List<ChatMessageObject> chatMessageObjects = mHelper.getMessageObjects(chatObject.getAccountId());
                    // A reply whose original cannot be found is still stored, just without a title
                    // or preview.
                    boolean containsBasicMessageObject = false;
                    for (int i = 0; i < chatMessageObjects.size(); i++) {
                        ChatMessageObject messageObject = chatMessageObjects.get(i);
                        // equals is called on the non-empty reply id, so a stored message with a
                        // null id does not throw.
                        if (messageObject != null && basicMessageStatusId.equals(messageObject.getMessageStatusId())) {
                            containsBasicMessageObject = true;
                            String usernameTitle;
                            // A message owned by the chat's account is titled with its username.
                            // Any other message gets the "you" string.
                            if (messageObject.getAccountId() == chatObject.getAccountId()) {
                                usernameTitle = chatObject.getUsername();
                            } else {
                                usernameTitle = getApplicationContext().getString(R.string.into_btn_you);
                            }
                            String basicMessage = messageObject.getMessage();
                            int basicMessageType = messageObject.getMessageType();
                            if (basicMessageType == 1) {
                                if (messageObject.getMediaTimer() > 0) {
                                    if (messageObject.isMediaVideo()) {
                                        basicMessage = getApplicationContext().getString(R.string.chatDestroyableMediaVideo);
                                    } else {
                                        basicMessage = getApplicationContext().getString(R.string.chatDestroyableMediaPhoto);
                                    }
                                } else {
                                    if (messageObject.isMediaVideo()) {
                                        basicMessage = getApplicationContext().getString(R.string.chatMediaVideo);
                                    } else {
                                        basicMessage = getApplicationContext().getString(R.string.chatMediaPhoto);
                                    }
                                }
                            } else if (basicMessageType == 3) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_tip_sent, basicMessage);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_tip_received, basicMessage);
                                }
                            } else if (basicMessageType == 4) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    String headsOrTails;
                                    // The stored text must be numeric, or parseInt throws. A value
                                    // of 1 shows "Tails" and anything else shows "Heads". The
                                    // received branch below uses the raw text.
                                    int diceMessage = Integer.parseInt(basicMessage);
                                    if (diceMessage == 1) {
                                        headsOrTails = "Tails";
                                    } else {
                                        headsOrTails = "Heads";
                                    }
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_dice_sent, headsOrTails);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_dice_received, chatObject.getUsername(), basicMessage);
                                }
                            } else if (basicMessageType == 5) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_roll6_sent, basicMessage);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_roll6_received, chatObject.getUsername(), basicMessage);
                                }
                            } else if (basicMessageType == 6) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_roll100_sent, basicMessage);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_roll100_received, chatObject.getUsername(), basicMessage);
                                }
                            } else if (basicMessageType == 7) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.MessageRecord_superLike_sent);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.MessageRecord_superLike_received);
                                }
                            } else if (basicMessageType == 8) {
                                // Only the user's own timer messages are rewritten. A received one
                                // keeps its raw stored text as the preview.
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    int time = Integer.parseInt(basicMessage);
                                    String recipient_name = ExpirationUtil.getExpirationDisplayValue(getApplicationContext(), time);
                                    basicMessage = getApplicationContext().getString(R.string.MessageRecord_you_set_disappearing_message_time_to_s, recipient_name);
                                }
                            } else if (basicMessageType == 9) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_unlocked_sent, basicMessage);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_unlocked_received, basicMessage);
                                }
                            } else if (basicMessageType == 12) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_gift_sent, basicMessage);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_gift_received, basicMessage);
                                }
                            }
                            mHelper.insertChatMessageObject(chatObject.getAccountId(), message, usernameTitle, basicMessage, basicMessageStatusId, messageSenderFallsBack, messageDestinationFallsBack, messageStatus, messageStatusId, senderAccountId, messageTime, timer, mediaMime);
                        }
                    }
                    if (!containsBasicMessageObject) {
                        mHelper.insertChatMessageObject(chatObject.getAccountId(), message, messageSenderFallsBack, messageDestinationFallsBack, messageStatus, messageStatusId, senderAccountId, messageTime, timer, mediaMime);
                    }
                }
            } else {
                String basicUrlType;
                if (messageType == 1) {
                    basicUrlType = "/d/v/";
                } else {
                    basicUrlType = "/d/i/";
                }
                String extension;
                if (messageType == 1) {
                    extension = ".mp4";
                } else {
                    extension = ".jpg";
                }
                mMessage = "https://cdn.example" + basicUrlType + mMessageMediaId + extension;
                Log.d("intoFcmJob", "mMessage == " + mMessage);
                mHelper.insertChatMessageObject(chatObject.getAccountId(), mMessageMediaId, mMessage, messageId, messageSenderFallsBack, messageDestinationFallsBack, myRecipientId, messageType, mediaWidth, mediaHeight, mediaDuration, mediaSize, destinationType, mediaTimer, mediaQuality, messageStatus, messageStatusId, senderAccountId, messageTime, timer, mediaMime);
                // The row is re-read for its message id and video flag. If it is missing, the
                // calls below throw and are handled by the catch.
                ChatMessageObject messageObject = mHelper.getMessageObject(messageStatusId);
                // Auto-download happens only for destination type 0 when canDownloadContinue
                // allows it. A video's thumbnail is scheduled before the file. Otherwise the row
                // is marked with status 1 and nothing is scheduled.
                if (destinationType == 0) {
                    if (AndroidUtilities.canDownloadContinue(messageObject.isMediaVideo())) {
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

            // The push row stores the current time rather than messageTime. For media it stores
            // the built URL instead of the raw body.
            mHelper.insertPushMessageObject(chatObject.getAccountId(), mMessage, messageSenderFallsBack, messageDestinationFallsBack, messageStatus, messageStatusId, senderAccountId, AndroidUtilities.getCurrentTime(), timer, mediaMime);

            ChatMessageObject messageObject = mHelper.getMessageObject(messageStatusId);
            if (messageObject != null) {
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentAddRecipientChatMessageObject, messageObject));
            }

            // The badge reflects the unread total across all chats. A total of 0 removes the
            // stored counter instead of storing 0.
            int mBadgeCount = mHelper.getChatObjectsUnreadMessages();
            Runnable mRunnable;
            if (mBadgeCount > 0) {
                Prefs.putInt("userBadgeChatCounter", mBadgeCount);
                mRunnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge);
            } else {
                Prefs.remove("userBadgeChatCounter");
                mRunnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge);
            }
            AndroidUtilities.runOnUIThread(mRunnable);

            List mObjects = mHelper.getPushObjects(chatObject.getAccountId());
            // The method returns silently only when there are no push rows and the profile type is
            // 0.
            if (mObjects.size() == 0 && chatObject.getChatProfileType() == 0) {
                return;
            }

            boolean notificationsMuted = chatObject.getNotificationsMuted() == 1;
            int notificationChatInvite = Prefs.getInt("preferenceChatReceiveInvitesNotifications", 1);
            int notificationChatActive = Prefs.getInt("preferenceChatReceiveActiveNotifications", 1);

            // The current time is divided by 1000 to give seconds, so the muted-until value is
            // compared in seconds. Muting applies only while now is earlier than that value.
            int currentTimeNotificationMuted = (int) (AndroidUtilities.getCurrentTime() / 1000L);
            long notificationsMutedUntil = chatObject.getNotificationsMutedTime();

            boolean isNewChat = chatObject.getNewChatAdded() == 1 && chatObject.getNewChatReceivedStatus() != 1;
            boolean isActiveChat = (chatObject.getNewChatAdded() == 0) || (!TextUtils.isEmpty(chatObject.getChatSessionId()) && (chatObject.getNewChatAdded() == 4));
            boolean hasInviteNotificationShown = chatObject.getChatInviteNotificationShown() == 1;

            Log.d("intoFcmJob", "notificationChatInvite == " + notificationChatInvite);
            Log.d("intoFcmJob", "notificationChatActive == " + notificationChatActive);
            Log.d("intoFcmJob", "isNewChat == " + isNewChat);
            Log.d("intoFcmJob", "isActiveChat == " + isActiveChat);
            Log.d("intoFcmJob", "hasInviteNotificationShown == " + hasInviteNotificationShown);
            if ((notificationsMuted && currentTimeNotificationMuted < notificationsMutedUntil) ||
                    (isNewChat && notificationChatInvite == 0) ||
                    (isActiveChat && notificationChatActive == 0) ||
                    (hasInviteNotificationShown && !TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getChatSessionStatus() != 1)) {
                mHelper.updateChatInviteNotificationShown(chatObject.getAccountId(), 1);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityRemoveChatNotifications, senderAccountId));
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateNewChatMessagesCount, mObjects.size(), senderAccountId));
                return;
            }

            // The flag is set before showing, so a later message in a chat with a session id and a
            // status other than 1 meets the last suppress condition above.
            mHelper.updateChatInviteNotificationShown(chatObject.getAccountId(), 1);
            if (FileUtil.isFileExists(chatObject.getChatIconFileName())) {
                // dp(50) is 50dp in pixels. If it is 100 the ratio is 1.6, giving an inSampleSize
                // of 1. If it is 50 the ratio is 3.2, giving 3, which the decoder rounds down to
                // the power of two 2. A ratio below 1, such as 0.8, is clamped to 1.
                float scaleFactor = 160.0f / AndroidUtilities.dp(50.0f);
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (scaleFactor < 1) {
                    scaleFactor = 1.0f;
                }
                options.inSampleSize = (int) scaleFactor;
                Bitmap bitmap = BitmapFactory.decodeFile(chatObject.getChatIconFileName(), options);
                showChatNotification(getApplicationContext(), chatObject.getAccountId(), chatObject.getUsername(), mObjects, getCircleBitmap(bitmap), chatObject, messageType == 1, mediaQuality > 0, isNewChat ? 1 : 0);
            } else {
                String recipientThumb;
                // With the preference at its default of 1 the normal thumbnail is used. Otherwise
                // the NSFW thumbnail is chosen when the icon is flagged.
                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                    recipientThumb = mThumb;
                } else {
                    if (mIsNsfw == 1) {
                        recipientThumb = mThumbNsfw;
                    } else {
                        recipientThumb = mThumb;
                    }
                }
                downloadChatProfileUrl(getApplicationContext(), mUsername, recipientThumb, chatObject, messageType == 1, mediaQuality > 0, false, isNewChat ? 1 : 0);
            }
        } catch (Exception e) {
            Log.d("intoFcmJob", "EXCEPTION == " + e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
