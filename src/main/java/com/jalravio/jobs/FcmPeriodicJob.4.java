package com.jalravio.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.PushMessageObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import java.util.List;

/**
 * Builds and posts the chat, invitation and session notifications. Priority, LED colour, vibration
 * and sound all come from the user's Prefs values, and the same pattern is used by both builder
 * methods.
 */
public class FcmPeriodicJob extends Worker {

    /**
     * Posts one notification per chat, using chatId as its id. Type 0 builds the inbox-style
     * message list from the PushMessageObject entries in items. Any other type builds a single
     * invitation or paid-session notice. For type 0 the whole list is used for counts, but only
     * the first ten entries become lines.
     */
    public static void showChatNotification(Context mContext, int chatId, String chatName, List items, Bitmap avatarImage, ChatObject chatObject, boolean isMediaVideo, boolean isMediaDestroyable, int notificationType) {

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(mContext);

        notificationBuilder.setSmallIcon(R.drawable.into_ic_small_notification);

        /***
         * background color for the
         * notification icon
         * depending on the paid type
         */
        int notificationColor = R.color.colorPrimary;
        // These checks run in order and each later one overrides the earlier ones. A profile type
        // of 1 in Prefs always wins with the paid colour. For example, type 0 in a chat with
        // profile type 1 and a free session still ends up paid if userProfileType is 1.
        if (notificationType > 1) {
            notificationColor = R.color.into_paid;
        }

        if (chatObject.getChatProfileType() == 1) {
            if (chatObject.isChatFreeSession())
                notificationColor = R.color.colorPrimary;
            else
                notificationColor = R.color.into_paid;
        }

        if (Prefs.getInt("userProfileType", 0) == 1) {
            notificationColor = R.color.into_paid;
        }

        notificationBuilder.setColor(ContextCompat.getColor(mContext, notificationColor));

        /***
         * uppercase the first letter of chat name
         */
        if (!TextUtils.isEmpty(chatName)) {
            // The isEmpty guard keeps substring from failing on an empty or null name. "anna"
            // becomes "Anna".
            chatName = chatName.substring(0, 1).toUpperCase() + chatName.substring(1);
        }

        PendingIntent markReadPendingIntent = null;
        PendingIntent replyPendingIntent = null;

        /***
         * check if there is a notification type; without one build the message notification,
         * with one (like a chat invitation) build the notification for that type
         */
        if (notificationType == 0) {


            final NotificationCompat.InboxStyle notification = new NotificationCompat.InboxStyle();

            int intmax = 10;

            // Caps the inbox at ten lines. With 14 items, 10 lines are shown, while the title
            // count and badge number still say 14.
            if (items.size() < 10) {
                intmax = items.size();
            }

            String lastMessageToShow = null;

            int isDestroyOrMedia = 0;

            boolean isPassWordActivated;

            // with an active passcode the message contents stay hidden
            if (AndroidUtilities.needShowPasscode(false) || UserConfig.isWaitingForPasscodeEnter) {
                isPassWordActivated = true;
            } else {
                isPassWordActivated = false;

            }

            Log.d("intoFcmPeriodicJob", "isPassWordActivated ==" + isPassWordActivated);


            // Null entries are skipped, so the list can end up with fewer lines than intmax.
            for (int b = 0; b < intmax; b++) {
                PushMessageObject messageObject = (PushMessageObject) items.get(b);

                if (messageObject == null) {
                    continue;
                }

                if (isPassWordActivated == true) {
                    notification.addLine(mContext.getString(R.string.into_layout_msg_new_message));

                } else {

                    lastMessageToShow = messageObject.getMessage();

                    // log the message details
                    Log.d("intoFcmPeriodicJob", "message == " + lastMessageToShow);
                    Log.d("intoFcmPeriodicJob", "messageType == " + messageObject.getMessageType());
                    Log.d("intoFcmPeriodicJob", "messageTime == " + messageObject.getMessageTime());

                    if (messageObject.getMessageType() == 1) {

                        if (isMediaDestroyable) {
                            if (isMediaVideo) {
                                lastMessageToShow = mContext.getString(R.string.chatDestroyableMediaVideo);
                            } else {
                                lastMessageToShow = mContext.getString(R.string.chatDestroyableMediaPhoto);
                            }
                        } else {
                            if (isMediaVideo) {
                                lastMessageToShow = mContext.getString(R.string.chatMediaVideo);
                            } else {
                                lastMessageToShow = mContext.getString(R.string.chatMediaPhoto);
                            }
                        }
                        // Stays at 1 if any shown line is media. This later suppresses the reply
                        // and mark-as-read actions for the whole notification.
                        isDestroyOrMedia = 1;

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 3) {

                        // Types 3, 9 and 12 wrap the raw message in a template. Types 4, 5 and 6
                        // also add the chat name. Type 7 ignores the message text.
                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_tip_received, lastMessageToShow);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 4) {

                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_dice_received, chatName, lastMessageToShow);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 5) {

                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_roll6_received, chatName, lastMessageToShow);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 6) {

                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_roll100_received, chatName, lastMessageToShow);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 7) {

                        lastMessageToShow = mContext.getString(R.string.MessageRecord_superLike_received);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 9) {

                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_unlocked_received, lastMessageToShow);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 12) {

                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_gift_received, lastMessageToShow);

                        notification.addLine(lastMessageToShow);
                    } else {
                        notification.addLine(lastMessageToShow);
                    }
                }
            }

            // The summary line appears only for a single message. Several messages are summarised
            // by the title instead.
            if (items.size() == 1) {
                notification.setSummaryText(mContext.getString(R.string.chatNewMessage));
            }

            // An empty list posts nothing and sends no NotificationCenter events. The colour and
            // title work done above is simply discarded.
            if (items.size() == 0) {
                return;
            }

            // The first item drives the title and the collapsed content text. The inbox lines
            // cover up to ten items.
            PushMessageObject messageObject = (PushMessageObject) items.get(0);
            String contentTitle;

            // A single super like (type 7) without an active subscription gets a generic title in
            // place of the sender's name.
            if (items.size() > 1) {
                contentTitle = mContext.getString(R.string.chatNewMessages, chatName, items.size());
            }
            else if (messageObject.getMessageType() == 7 && Prefs.getBoolean("userSubscriptionActive", false) == false) {

                contentTitle = mContext.getString(R.string.chatSuperLike);
            }
            else {
                contentTitle = chatName;
            }
            notificationBuilder.setContentTitle(contentTitle);
            notificationBuilder.setStyle(notification);

            Bitmap bmpIcon;

            if (avatarImage == null) {
                // item thumbnail missing, use the default avatar
                bmpIcon = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.into_avatar_placeholder_small);
            } else {
                // set up the cropped avatar thumbnail
                bmpIcon = avatarImage;
            }

            notificationBuilder.setLargeIcon(bmpIcon);

            /***
             * set the number of notification for the same user
             */
            notificationBuilder.setNumber(items.size());
            // The notification is marked as the summary of the "messages" group and shows the post
            // time, not the message time.
            notificationBuilder.setGroup("messages");
            notificationBuilder.setShowWhen(true);
            notificationBuilder.setWhen(AndroidUtilities.getCurrentTime());
            notificationBuilder.setGroupSummary(true);


            String text = messageObject.getMessage();
            // Replying is allowed only when the chat carries no super like. This also decides
            // which activity the tap opens.
            boolean canReply = chatObject.getSuperLike() == 0;

            // With a passcode active, the collapsed text is the generic new-message string,
            // whatever the type.
            if (isPassWordActivated == true) {
                text = mContext.getString(R.string.into_layout_msg_new_message);

            } else if (messageObject.getMessageType() == 1) {
                if (isMediaDestroyable) {
                    if (isMediaVideo) {
                        text = mContext.getString(R.string.chatDestroyableMediaVideo);
                    } else {
                        text = mContext.getString(R.string.chatDestroyableMediaPhoto);
                    }
                } else {
                    if (isMediaVideo) {
                        text = mContext.getString(R.string.chatMediaVideo);
                    } else {
                        text = mContext.getString(R.string.chatMediaPhoto);
                    }
                }
            } else if (messageObject.getMessageType() == 3) {

                text = mContext.getString(R.string.into_layout_msg_tip_received, text);
            } else if (messageObject.getMessageType() == 4) {

                String str = null;
                // The message text must be a decimal integer here, or parseInt throws
                // NumberFormatException. A value of 1 shows "Tails" and anything else shows
                // "Heads".
                if (Integer.parseInt(text) == 1) {
                    str = "Tails";
                } else {
                    str = "Heads";
                }
                text = mContext.getString(R.string.into_layout_msg_dice_received, chatName, str);
            } else if (messageObject.getMessageType() == 5) {

                text = mContext.getString(R.string.into_layout_msg_roll6_received, chatName, text);
            } else if (messageObject.getMessageType() == 6) {

                text = mContext.getString(R.string.into_layout_msg_roll100_received, chatName, text);
            } else if (messageObject.getMessageType() == 7) {

                text = mContext.getString(R.string.MessageRecord_superLike_received);
            } else if (messageObject.getMessageType() == 9) {

                text = mContext.getString(R.string.into_layout_msg_unlocked_received, text);
            } else if (messageObject.getMessageType() == 12) {

                text = mContext.getString(R.string.into_layout_msg_gift_received, text);
            }

            Log.d("intoFcmPeriodicJob", "lastMessage == " + text);

            /***
             * when the main interface is paused
             * show the shortened last message as ticker
             */
            if (DareApp.mainInterfacePaused) {

                // The ticker is cut only while the main interface is paused. A 250-character
                // message becomes its first 100 characters, with newlines turned into spaces,
                // trimmed, plus "...", so at most 103 characters.
                if (text.length() > 100) {
                    text = text.substring(0, 100).replace('\n', ' ').trim() + "...";
                }

                notificationBuilder.setTicker(text);

            }

            notificationBuilder.setContentText(text);

            // Actions are added only when no passcode hash is stored, replying is allowed and no
            // shown line is media. Otherwise the notification has no action buttons.
            if (UserConfig.passcodeHash.length() == 0 && canReply && isDestroyOrMedia == 0) {
                String name = AndroidUtilities.formatString("ReplyToUser", R.string.ReplyToUser, chatName);

                /***
                 * intent for opening ChatActivity from the reply
                 * button in the notification
                 */
                Intent replyIntent = new Intent(mContext, ChatActivity.class);

                replyIntent.putExtra("chatObject", chatObject);
                // The data URI is built from the current time, so intents created at different
                // times do not compare equal under Intent.filterEquals. This keeps each
                // PendingIntent from being matched to an older one for another chat.
                replyIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

                /***
                 * intent for broadcast receiver
                 * to mark the message as read
                 */
                Intent readIntent = new Intent(mContext, BroadcastMarkAsReadReceiver.class);

                readIntent.putExtra("chatObject", chatObject);
                String readTx = mContext.getResources().getString(R.string.MarkAsRead);

                // FLAG_IMMUTABLE exists from API 23 and is used there. Below 23,
                // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent. The reply
                // action opens ChatActivity and carries no inline reply input.
                replyPendingIntent = PendingIntent.getActivity(mContext, AndroidUtilities.getID(), replyIntent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                markReadPendingIntent = PendingIntent.getBroadcast(DareApp.getInstance(), AndroidUtilities.getID(), readIntent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

                notificationBuilder.addAction(R.drawable.ic_ab_reply, name, replyPendingIntent);
                notificationBuilder.addAction(R.drawable.ic_mark_envelope, readTx, markReadPendingIntent);
            }
            /***
             * open the chat only when replying is allowed and no passcode is active
             */
            Intent intent = new Intent(mContext, canReply && !isPassWordActivated ? ChatActivity.class : MainActivity.class);

            // without reply permission MainActivity gets the message notification type
            if (!canReply) {
                // MainActivity reads this type to handle a chat that cannot be replied to.
                intent.putExtra("notificationType", "8");
            }

            intent.putExtra("chatObject", chatObject);
            intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(contentIntent);
        } else {

            PendingIntent contentIntent = null;

            // The only case is default, so every non-zero type takes this path and auto-cancels on
            // tap.
            switch (notificationType) {
                default:

                    /***
                     * detect when the invitation is for free session
                     * or for fixed paid session
                     */
                    String text;
                    String title;

                    notificationBuilder.setAutoCancel(true);

                    /***
                     * for the session to a casual free or fixed chat
                     */
                    text = mContext.getString(R.string.chatInviteDesc, chatName);
                    title = mContext.getString(R.string.chatInviteTitle);

                    // The free-session strings apply only to types without their own pair below.
                    // Types 2 to 14 override them.
                    if (chatObject.isChatFreeSession()) {
                        text = mContext.getString(R.string.chatFreeInviteDesc, chatName);
                        title = mContext.getString(R.string.chatFreeInviteTitle);
                    }

                    /***
                     * title and notification text when
                     * an invitation for paid etc
                     */
                    if (notificationType == 2) {
                        text = mContext.getString(R.string.chatPaidInviteDesc, chatName);
                        title = mContext.getString(R.string.chatPaidInviteTitle);

                    } else if (notificationType == 3) {

                        text = mContext.getString(R.string.chatPaidAcceptedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidAcceptedTitle);
                    } else if (notificationType == 4) {
                        text = mContext.getString(R.string.chatPaidCompletedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidCompletedTitle);
                    } else if (notificationType == 5) {

                        text = mContext.getString(R.string.chatPaidRequestDesc, chatName);
                        title = mContext.getString(R.string.chatPaidRequestTitle);
                    } else if (notificationType == 6) {

                        text = mContext.getString(R.string.chatPaidDeclinedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidDeclinedTitle);
                    } else if (notificationType == 7) {

                        text = mContext.getString(R.string.chatPaidRequestMediaDesc, chatName);
                        title = mContext.getString(R.string.chatPaidRequestMediaTitle);
                    } else if (notificationType == 8) {

                        text = mContext.getString(R.string.chatPaidRefundingStartedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidRefundingStartedTitle);
                    } else if (notificationType == 9) {

                        text = mContext.getString(R.string.chatPaidRefundedStartedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidRefundedStartedTitle);
                    } else if (notificationType == 10) {

                        text = mContext.getString(R.string.chatFeeCompletedDesc, chatName);
                        title = mContext.getString(R.string.chatFreeCompletedTitle);
                    } else if (notificationType == 12) {
                        text = mContext.getString(R.string.mediaPaidAcceptedDesc, chatName);
                        title = mContext.getString(R.string.mediaPaidAcceptedTitle);
                    } else if (notificationType == 13) {
                        // Type 13 reuses the type 4 strings, and type 11 reuses the type 7
                        // strings.
                        text = mContext.getString(R.string.chatPaidCompletedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidCompletedTitle);
                    } else if (notificationType == 14) {
                        text = mContext.getString(R.string.mediaPaidEnabledDesc, chatName);
                        title = mContext.getString(R.string.mediaPaidEnabledTitle);
                    } else if (notificationType == 11) {
                        text = mContext.getString(R.string.chatPaidRequestMediaDesc, chatName);
                        title = mContext.getString(R.string.chatPaidRequestMediaTitle);
                    }

                    notificationBuilder.setContentTitle(title);
                    notificationBuilder.setContentText(String.valueOf(text));
                    Bitmap bmpIcon;

                    if (avatarImage == null) {
                        // item thumbnail missing, use the default avatar
                        bmpIcon = BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.into_avatar_placeholder_small);
                    } else {
                        // set up the cropped avatar thumbnail
                        bmpIcon = avatarImage;
                    }

                    notificationBuilder.setLargeIcon(bmpIcon);

                    // Invitation notices always open ChatActivity, even with a passcode active.
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("chatObject", chatObject);
                    intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
                    contentIntent = PendingIntent.getActivity(mContext, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(contentIntent);
                    break;
            }
        }

        // The default is 2 (high). Any value other than 1 or 2 leaves the builder priority unset
        // and passes importance 0 to the channel.
        int priority = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = 0;
        if (priority == 1) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // The NotificationManager importance constants exist from API 26, so importance stays
            // 0 on older devices.
            if (Build.VERSION.SDK_INT >= 26) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priority == 2) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= 26) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        /***
         * led color according to the app preferences
         */
        int ledColor;

        // Values other than 1, 2 or 3, including unknown ones, give red.
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        if (ledChoice == 1) {

            ledColor = Color.MAGENTA; // 	0xFFFF00FF;
        } else if (ledChoice == 2) {

            ledColor = Color.WHITE; //	0xFFFFFFFF;
        } else if (ledChoice == 3) {

            ledColor = Color.GREEN; //	0xFF00FF00;
        } else {

            ledColor = Color.RED; //	0xFFFF0000;
        }

        // The LED blinks 1000 ms on and 1000 ms off.
        notificationBuilder.setLights(ledColor, 1000, 1000);

        /***
         * change vibration pattern
         * according to the app preferences
         */
        long[] vibratePattern;

        int vibrationChoice;
        vibrationChoice = Prefs.getInt("preferenceVibrationChoice",1);

        // Choice 1 sets no vibration on the builder. Its {0,0} pattern only reaches the channel id
        // on API 26 and later.
        if (vibrationChoice == 1) {

            vibratePattern = new long[]{0,0};
        } else if (vibrationChoice == 2) {

            vibratePattern = new long[]{0,100,0,100} ;
            notificationBuilder.setVibrate(vibratePattern);
        } else if (vibrationChoice == 3) {

            vibratePattern = new long[]{} ;
            // Choice 3 uses the system default vibration and hands an empty pattern to the
            // channel.
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else {

            vibratePattern = new long[]{0,1000} ;
            notificationBuilder.setVibrate(vibratePattern);
        }

        /***
         * change sound pattern
         * according to the app preferences
         */
        int soundChoice;
        Uri soundUri;

        /***
         * check the user preferences to see if he wants to
         * receive a sound for the notifications
         */
        boolean isSoundActive = false;

        /***
         * check the user preferences for if he has
         * activated the sound or not
         */
        if (Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1) {
            isSoundActive = true;
        }

        // The default -1 selects the system notification sound. Any value other than -1, 1 or 2
        // selects pull_out.
        soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        // Stays null when sound is switched off, and that null is what reaches the channel on API
        // 26 and later.
        soundUri = null;

        /***
         * add sound to the notification
         * depending on the app settings
         */
        if (isSoundActive) {

            if (soundChoice == -1) {
                soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;

            } else if (soundChoice == 1) {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);

            } else if (soundChoice == 2) {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);

            } else {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);

            }

            // Before API 26 the sound is set per notification. From API 26 on, the channel's sound
            // applies, so soundUri is passed to the channel id instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                notificationBuilder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);

            }
        }

        /***
         * notification channels exist from Build.VERSION_CODES.O on
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, the channel's importance, sound, vibration and lights take the place
            // of the builder's. Every preference value therefore goes into the channel id.
            notificationBuilder.setChannelId(AndroidUtilities.validateChannelId(chatId, chatName, vibratePattern, ledColor, soundUri, importance));

        }

        Notification notification = notificationBuilder.build();

        /***
         * get the notification manager
         * and notify the notification
         */
        NotificationManager notificationManager;


        /***
         * mPermission tells whether the permission is granted
         */
        boolean mPermission = false;

        String mPermissionRequest = android.Manifest.permission.POST_NOTIFICATIONS;

        /***
         * check the permission to post notifications
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            mPermission = ContextCompat.checkSelfPermission(mContext, mPermissionRequest) == PackageManager.PERMISSION_GRANTED;
            notificationManager = DareApp.getInstance().notificationManager;
        } else {
            notificationManager = DareApp.getInstance().notificationManager;

        }

        // Using chatId as the id means a new post for the same chat replaces the previous one
        // rather than adding another.
        notificationManager.notify(chatId, notification);
        // Listeners are notified on the UI thread after posting.
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityRemoveChatNotifications, chatId));


        /***
         * notify the number of new messages
         * for the conversation
         */
        if (items != null) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateNewChatMessagesCount, items.size(), chatId));
        }

        // Paid-accepted (3) and paid-completed (4) notices also tell the conversation screen to
        // hide its paid banner.
        if (notificationType == 3 || notificationType == 4) {

            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentHidePaidNotification, chatId));
        }

    }

    /**
     * Shows a session notice under a fresh id for each call, so successive notices stack instead
     * of replacing each other. The notificationId value selects the icon and the type extra, not
     * the posted id.
     */
    private void showFreeSessionNotification(Context mContext, String title, String text, Bitmap avatarImage, int notificationId) {

        int notificationUniqueId = AndroidUtilities.getID();
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(mContext);

        /***
         * figure out which icon to use
         * for the notification type
         */
        int drawableIconSmall;

        // The small icon is set only for ids 1 to 7. A notification posted without a small icon is
        // rejected by the platform, so callers pass ids in that range.
        if (notificationId == 1) {
            drawableIconSmall =  R.drawable.into_ic_small_notification_match;
            notificationBuilder.setSmallIcon(drawableIconSmall);
        } else if (notificationId == 3) {
            drawableIconSmall =  R.drawable.into_ic_small_notification_visitor;
            notificationBuilder.setSmallIcon(drawableIconSmall);
        } else if (notificationId == 2 || notificationId == 4) {
            drawableIconSmall =  R.drawable.into_ic_small_notification_super_like;
            notificationBuilder.setSmallIcon(drawableIconSmall);

        } else if (notificationId == 5 || notificationId == 6 || notificationId == 7) {
            drawableIconSmall =  R.drawable.into_ic_small_notification;
            notificationBuilder.setSmallIcon(drawableIconSmall);
        }

        /***
         * background color for the
         * notification icon
         */
        int notificationColor = R.color.colorPrimary;

        notificationBuilder.setColor(ContextCompat.getColor(mContext, notificationColor));

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        Bitmap bmpIcon;

        if (avatarImage == null) {
            // item thumbnail missing, use the default avatar
            bmpIcon = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.into_avatar_placeholder_small);
        } else {

            // set up the cropped avatar thumbnail
            bmpIcon = avatarImage;
        }

        notificationBuilder.setLargeIcon(bmpIcon);

            /***
             * intent when pressing the
             * notification bar
             */
        Intent intent;
        String strNotificationType = "0" ;

        intent = new Intent(mContext, MainActivity.class);

        /***
         * get the correct notification type
         * number for what kind
         */
        switch(notificationId) {
            // The ids map to type strings as follows: 1 and 7 give "57", 2 and 4 give "58", 3
            // gives "59", 5 gives "60", 6 gives "61". Any other id puts no extra, and MainActivity
            // gets no type.
            case 1:
            case 7:
                strNotificationType = "57";
                intent.putExtra("notificationType", strNotificationType);
                break;

            case 2:
            case 4:
                strNotificationType = "58";
                intent.putExtra("notificationType", strNotificationType);
                break;

            case 3:
                strNotificationType = "59";
                intent.putExtra("notificationType", strNotificationType);
                break;

            case 5:
                strNotificationType = "60";
                intent.putExtra("notificationType", strNotificationType);
                break;

            case 6:
                strNotificationType = "61";
                intent.putExtra("notificationType", strNotificationType);
                break;

        }

        // As in the chat notification, the time-based data URI keeps these intents from comparing
        // equal.
        intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        PendingIntent contentIntent;
        contentIntent = PendingIntent.getActivity(mContext, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(contentIntent);

        int priority = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = 0;
        if (priority == 1) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= 26) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priority == 2) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= 26) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        /***
         * led color according to the app preferences
         */
        int ledColor;

        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);

        if (ledChoice == 1) {

            ledColor = Color.MAGENTA; // 	0xFFFF00FF;
        } else if (ledChoice == 2) {

            ledColor = Color.WHITE; //	0xFFFFFFFF;
        } else if (ledChoice == 3) {

            ledColor = Color.GREEN; //	0xFF00FF00;
        } else {

            ledColor = Color.RED; //	0xFFFF0000;
        }

        notificationBuilder.setLights(ledColor, 1000, 1000);

        /***
         * change vibration pattern
         * according to the app preferences
         */
        long[] vibratePattern;

        int vibrationChoice;

        vibrationChoice = Prefs.getInt("preferenceVibrationChoice",1);

        if (vibrationChoice == 1) {

            vibratePattern = new long[]{0,0};
        } else if (vibrationChoice == 2) {

            vibratePattern = new long[]{0,100,0,100} ;
            notificationBuilder.setVibrate(vibratePattern);
        } else if (vibrationChoice == 3) {

            vibratePattern = new long[]{} ;
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else {

            vibratePattern = new long[]{0,1000} ;
            notificationBuilder.setVibrate(vibratePattern);
        }

        /***
         * change sound pattern
         * according to the app preferences
         */
        int soundChoice;
        Uri soundUri;

        /***
         * check the user preferences to see if he wants to
         * receive a sound for the notifications
         */
        boolean isSoundActive = false;

        /***
         * check the user preferences for if he has
         * activated the sound or not
         */
        if (Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1) {
            isSoundActive = true;
        }

        soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        soundUri = null;

        /***
         * add sound to the notification
         * depending on the app settings
         */
        if (isSoundActive) {

            if (soundChoice == -1) {
                soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;

            } else if (soundChoice == 1) {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);

            } else if (soundChoice == 2) {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);

            } else {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);

            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                notificationBuilder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);

            }
        }

        /***
         * notification channels exist from Build.VERSION_CODES.O on
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // All session notices share one channel, keyed by -1 and the general label, rather
            // than one channel per chat.
            notificationBuilder.setChannelId(AndroidUtilities.validateChannelId(-1, mContext.getString(R.string.into_btn_general), vibratePattern, ledColor, soundUri, importance));
        }

        Notification notification = notificationBuilder.build();

        /***
         * mPermission tells whether the permission is granted
         */
        boolean mPermission = false;

        String mPermissionRequest = android.Manifest.permission.POST_NOTIFICATIONS;

        /***
         * check the permission to post notifications
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            mPermission = ContextCompat.checkSelfPermission(mContext, mPermissionRequest) == PackageManager.PERMISSION_GRANTED;
        }
        // Posted through the application's NotificationManager under the fresh id from the start
        // of the method.
        DareApp.getInstance().notificationManager.notify(notificationUniqueId, notification);
    }

}
