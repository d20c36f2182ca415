package com.jalravio.jobs;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * Worker that builds and posts chat notifications and match, visitor and super-like notifications,
 * reading the user's priority, LED, vibration and sound choices from Prefs each time.
 */
public class FcmJob extends Worker {

    /**
     * notificationType 0 builds an inbox-style digest of msgList; any other value builds a single
     * invite or paid-chat status notification. Posting uses userId as the notification id, so a
     * newer notification for the same user replaces the older one.
     */
    public static void showChatNotification(Context context, int userId, String userName, List<PushMessageObject> msgList, Bitmap imgBitmap, ChatObject chatObject, boolean imgType, boolean destructMedia, int notificationType) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setSmallIcon(R.drawable.into_ic_small_notification_chat);

        // Later checks override earlier ones. Example: notificationType 0 on a profile-type-1 chat
        // that is not a free session gets into_paid, and userProfileType 1 forces into_paid in
        // every case.
        int iconColor = notificationType > 1 ? R.color.into_paid : R.color.colorPrimary;
        if (chatObject.getChatProfileType() == 1) {
            iconColor = chatObject.isChatFreeSession() ? R.color.colorPrimary : R.color.into_paid;
        }
        if (Prefs.getInt("userProfileType", 0) == 1) {
            iconColor = R.color.into_paid;
        }
        mBuilder.setColor(ContextCompat.getColor(context, iconColor));

        String nName = userName;
        // Only the first character is upper-cased, so "anna" becomes "Anna". A null or empty name
        // is left as it is.
        if (!TextUtils.isEmpty(nName)) {
            nName = nName.substring(0, 1).toUpperCase() + nName.substring(1);
        }

        if (notificationType == 0) {
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            // set when an image message is listed; such a notification gets no reply actions
            int imageHint = 0;
            // At most 10 lines are listed, but the count and title use the full size. Example: 14
            // messages give 10 lines and setNumber(14).
            int max_id = Math.min(10, msgList.size());

            // While a passcode is required or pending, every line and the content text become a
            // generic new-message string, so message text does not appear in the shade.
            boolean isPassWordActivated = AndroidUtilities.needShowPasscode(false) || UserConfig.isWaitingForPasscodeEnter;
            Log.d("intoFcmJob", "isPassWordActivated ==" + isPassWordActivated);
            for (int i = 0; i < max_id; i++) {
                PushMessageObject pushMessageObject = msgList.get(i);
                // Null entries are skipped but still use up one of the 10 slots.
                if (pushMessageObject == null) {
                    continue;
                }
                if (isPassWordActivated) {
                    style.addLine(context.getString(R.string.into_layout_msg_new_message));
                } else {
                    String message = pushMessageObject.getMessage();
                    Log.d("intoFcmJob", "message == " + message);
                    Log.d("intoFcmJob", "messageType == " + pushMessageObject.getMessageType());
                    Log.d("intoFcmJob", "messageTime == " + pushMessageObject.getMessageTime());

                    // Type 1 is media. imgType true selects the video strings and false the photo
                    // strings; destructMedia selects the destroyable variant.
                    if (pushMessageObject.getMessageType() == 1) {
                        style.addLine(imgType ? destructMedia ? context.getString(R.string.chatDestroyableMediaVideo) : context.getString(R.string.chatMediaVideo) : destructMedia ? context.getString(R.string.chatDestroyableMediaPhoto) : context.getString(R.string.chatMediaPhoto));
                        imageHint = 1;
                    } else if (pushMessageObject.getMessageType() == 3) {
                        style.addLine(context.getString(R.string.into_layout_msg_tip_received, message));
                    } else if (pushMessageObject.getMessageType() == 4) {
                        message = context.getString(R.string.into_layout_msg_dice_received, nName, message);
                        style.addLine(message);
                    } else if (pushMessageObject.getMessageType() == 5) {
                        message = context.getString(R.string.into_layout_msg_roll6_received, nName, message);
                        style.addLine(message);
                    } else if (pushMessageObject.getMessageType() == 6) {
                        message = context.getString(R.string.into_layout_msg_roll100_received, nName, message);
                        style.addLine(message);
                    } else if (pushMessageObject.getMessageType() == 7) {
                        message = context.getString(R.string.MessageRecord_superLike_received);
                        style.addLine(message);
                    } else if (pushMessageObject.getMessageType() == 9) {
                        message = context.getString(R.string.into_layout_msg_unlocked_received, message);
                        style.addLine(message);
                    } else if (pushMessageObject.getMessageType() == 12) {
                        message = context.getString(R.string.into_layout_msg_gift_received, message);
                        style.addLine(message);
                    } else {
                        style.addLine(message);
                    }
                }
            }
            // The summary line is only set when there is exactly one message.
            if (msgList.size() == 1) {
                style.setSummaryText(context.getString(R.string.chatNewMessage));
            }
            // With an empty list nothing is posted and none of the UI events below are sent.
            if (msgList.size() == 0) {
                return;
            }

            // The first entry supplies the content text and the super-like check, so it must not
            // be null here.
            PushMessageObject pushMessageObject = msgList.get(0);

            String name = msgList.size() > 1 ? context.getString(R.string.chatNewMessages, nName, msgList.size()) : nName;
            // A lone super-like for a user without an active subscription is titled generically
            // instead of with the sender's name.
            if (msgList.size() == 1 && pushMessageObject.getMessageType() == 7 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                name = context.getString(R.string.chatSuperLike);
            }
            mBuilder.setContentTitle(name);
            mBuilder.setStyle(style);

            Bitmap bitmap = imgBitmap;
            if (imgBitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small);
            }
            mBuilder.setLargeIcon(bitmap);

            mBuilder.setNumber(msgList.size());
            // Posted as the summary of the "messages" group, with the full message count.
            mBuilder.setGroup("messages");
            mBuilder.setShowWhen(true);
            mBuilder.setWhen(AndroidUtilities.getCurrentTime());
            mBuilder.setGroupSummary(true);

            String lastMessage = pushMessageObject.getMessage();
            boolean notSuperLike = chatObject.getSuperLike() == 0;
            if (isPassWordActivated) {
                lastMessage = context.getString(R.string.into_layout_msg_new_message);
            } else {
                if (pushMessageObject.getMessageType() == 1) {
                    lastMessage = imgType ? destructMedia ? context.getString(R.string.chatDestroyableMediaVideo) : context.getString(R.string.chatMediaVideo) : destructMedia ? context.getString(R.string.chatDestroyableMediaPhoto) : context.getString(R.string.chatMediaPhoto);
                } else if (pushMessageObject.getMessageType() == 3) {
                    lastMessage = context.getString(R.string.into_layout_msg_tip_received, lastMessage);
                } else if (pushMessageObject.getMessageType() == 4) {
                    // The type 4 payload must parse as an int, or parseInt throws
                    // NumberFormatException. "1" shows "Tails" and any other number shows "Heads".
                    lastMessage = context.getString(R.string.into_layout_msg_dice_received, nName, Integer.parseInt(lastMessage) == 1 ? "Tails" : "Heads");
                } else if (pushMessageObject.getMessageType() == 5) {
                    lastMessage = context.getString(R.string.into_layout_msg_roll6_received, nName, lastMessage);
                } else if (pushMessageObject.getMessageType() == 6) {
                    lastMessage = context.getString(R.string.into_layout_msg_roll100_received, nName, lastMessage);
                } else if (pushMessageObject.getMessageType() == 7) {
                    lastMessage = context.getString(R.string.MessageRecord_superLike_received);
                } else if (pushMessageObject.getMessageType() == 9) {
                    lastMessage = context.getString(R.string.into_layout_msg_unlocked_received, lastMessage);
                } else if (pushMessageObject.getMessageType() == 12) {
                    lastMessage = context.getString(R.string.into_layout_msg_gift_received, lastMessage);
                }
            }
            Log.d("intoFcmJob", "lastMessage == " + lastMessage);

            // The ticker is set only while the main interface is paused. Its text is cut to 100
            // characters, has newlines flattened, and gets "...", so 150 characters become at most
            // 103.
            if (DareApp.mainInterfacePaused) {
                if (lastMessage.length() > 100) {
                    lastMessage = lastMessage.substring(0, 100).replace('\n', ' ').trim() + "...";
                }
                mBuilder.setTicker(lastMessage);
            }
            mBuilder.setContentText(lastMessage);

            // Reply and mark-as-read actions are added only when no passcode is set, the chat is
            // not a super-like and no media line was listed.
            if (UserConfig.passcodeHash.length() == 0 && notSuperLike && imageHint == 0) {
                String name1 = AndroidUtilities.formatString("ReplyToUser", R.string.ReplyToUser, nName);
                String markAsRead = context.getString(R.string.MarkAsRead);

                Intent intent1 = new Intent(context, ChatActivity.class);
                intent1.putExtra("chatObject", chatObject);
                // The time-based data URI, together with a fresh request code from getID, keeps
                // each PendingIntent distinct, because intents that differ only in extras would
                // resolve to the same PendingIntent.
                intent1.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

                Intent intent = new Intent(context, BroadcastMarkAsReadReceiver.class);
                intent.putExtra("chatObject", chatObject);

                // API 23 and later get FLAG_IMMUTABLE; from API 31 a mutability flag is mandatory.
                // Older versions fall back to FLAG_UPDATE_CURRENT.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, AndroidUtilities.getID(), intent1, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(DareApp.getInstance(), AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.addAction(R.drawable.ic_ab_reply, name1, pendingIntent);
                mBuilder.addAction(R.drawable.ic_mark_envelope, markAsRead, pendingIntent2);
            }

            // A tap opens ChatActivity only for a normal chat with no passcode prompt. Super-likes
            // and locked sessions open MainActivity, and super-likes also carry notificationType
            // "8".
            Intent intent = new Intent(context, notSuperLike && !isPassWordActivated ? ChatActivity.class : MainActivity.class);
            intent.putExtra("chatObject", chatObject);
            if (!notSuperLike) {
                intent.putExtra("notificationType", "8");
            }
            intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
            mBuilder.setContentIntent(PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // Only status notifications auto-cancel; the message digest stays until it is replaced
            // or cleared.
            mBuilder.setAutoCancel(true);

            String mString = context.getString(R.string.chatInviteTitle);
            String text = context.getString(R.string.chatInviteDesc, nName);
            // A free session replaces the default invite text. Types 2 to 14 then override both,
            // and type 1 or values above 14 keep the invite or free text.
            if (chatObject.isChatFreeSession()) {
                mString = context.getString(R.string.chatFreeInviteTitle);
                text = context.getString(R.string.chatFreeInviteDesc, nName);
            }
            if (notificationType == 2) {
                mString = context.getString(R.string.chatPaidInviteTitle);
                text = context.getString(R.string.chatPaidInviteDesc, nName);
            } else if (notificationType == 3) { // Chat Paid Accept
                mString = context.getString(R.string.chatPaidAcceptedTitle);
                text = context.getString(R.string.chatPaidAcceptedDesc, nName);
            } else if (notificationType == 4) { // Chat Paid Complete
                mString = context.getString(R.string.chatPaidCompletedTitle);
                text = context.getString(R.string.chatPaidCompletedDesc, nName);
            } else if (notificationType == 5) { // Chat Paid Request
                mString = context.getString(R.string.chatPaidRequestTitle);
                text = context.getString(R.string.chatPaidRequestDesc, nName);
            } else if (notificationType == 6) { // Chat Paid Decline
                mString = context.getString(R.string.chatPaidDeclinedTitle);
                text = context.getString(R.string.chatPaidDeclinedDesc, nName);
            } else if (notificationType == 7) { // Chat Paid Request Media
                mString = context.getString(R.string.chatPaidRequestMediaTitle);
                text = context.getString(R.string.chatPaidRequestMediaDesc, nName);
            } else if (notificationType == 8) { // Chat Paid Refunding Started
                mString = context.getString(R.string.chatPaidRefundingStartedTitle);
                text = context.getString(R.string.chatPaidRefundingStartedDesc, nName);
            } else if (notificationType == 9) { // Chat Paid Refunded Started
                mString = context.getString(R.string.chatPaidRefundedStartedTitle);
                text = context.getString(R.string.chatPaidRefundedStartedDesc, nName);
            } else if (notificationType == 10) { // Chat Free Completed
                mString = context.getString(R.string.chatFreeCompletedTitle);
                text = context.getString(R.string.chatFeeCompletedDesc, nName);
            } else if (notificationType == 11) { // Chat Paid Request Media
                mString = context.getString(R.string.chatPaidRequestMediaTitle);
                text = context.getString(R.string.chatPaidRequestMediaDesc, nName);
            } else if (notificationType == 12) { // Media Paid Accepted
                mString = context.getString(R.string.mediaPaidAcceptedTitle);
                text = context.getString(R.string.mediaPaidAcceptedDesc, nName);
            } else if (notificationType == 13) { // Chat Paid Complete
                mString = context.getString(R.string.chatPaidCompletedTitle);
                text = context.getString(R.string.chatPaidCompletedDesc, nName);
            } else if (notificationType == 14) { // Media Paid Enabled
                mString = context.getString(R.string.mediaPaidEnabledTitle);
                text = context.getString(R.string.mediaPaidEnabledDesc, nName);
            }
            mBuilder.setContentTitle(mString);
            mBuilder.setContentText(text);

            Bitmap bitmap = imgBitmap;
            if (imgBitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small);
            }
            mBuilder.setLargeIcon(bitmap);

            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
        }

        // Choice 1 gives default priority and choice 2, the stored default, gives high. Any other
        // value leaves the builder priority unset and passes importance 0 to the channel.
        int priority = 0;
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityChoice == 1) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                priority = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityChoice == 2) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                priority = NotificationManager.IMPORTANCE_HIGH;
        }

        // ARGB values. ledChoice 1, the stored default, gives 0xFFFF00FF, and values outside 1 to
        // 3 keep 0xFFFF0000.
        int ledColor = 0xFFFF0000;
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        if (ledChoice == 1) {
            ledColor = 0xFFFF00FF;
        } else if (ledChoice == 2) {
            ledColor = 0xFFFFFFFF;
        } else if (ledChoice == 3) {
            ledColor = 0xFF00FF00;
        }
        // The LED blinks 1000 ms on and 1000 ms off.
        mBuilder.setLights(ledColor, 1000, 1000);

        // Choice 1 sets no builder vibration and hands {0, 0} only to the channel. Choice 3 uses
        // the system default and an empty pattern for the channel. Any value other than 1 to 3
        // vibrates once for 1000 ms.
        long[] vibrationPattern = new long[]{0, 1000};
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrationPattern = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibrationPattern = new long[]{0, 100, 0, 100};
            mBuilder.setVibrate(vibrationPattern);
        } else if (vibrationChoice == 3) {
            vibrationPattern = new long[0];
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        } else {
            mBuilder.setVibrate(vibrationPattern);
        }

        // Sound is chosen only when enabled (pref value 1, the default); otherwise defaultSoundUri
        // stays null. -1 selects the system sound, 1 and 2 select bundled sounds, and any other
        // value selects pull_out.
        boolean canNotificationSound = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int notificationChoice = Prefs.getInt("preferenceSoundChoice", -1);
        Uri defaultSoundUri = null;
        if (canNotificationSound) {
            if (notificationChoice == -1) {
                defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (notificationChoice == 1) {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (notificationChoice == 2) {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // From Android O the channel, not the builder, controls sound, so setSound applies
            // only below O.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mBuilder.setSound(defaultSoundUri, AudioManager.STREAM_NOTIFICATION);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel's settings govern sound, vibration, lights and
            // importance, so the values chosen above are passed to validateChannelId together with
            // the user.
            mBuilder.setChannelId(AndroidUtilities.validateChannelId(userId, nName, vibrationPattern, ledColor, defaultSoundUri, priority));
        }

        Notification notification = mBuilder.build();

        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                DareApp.getInstance().notificationManager.notify(userId, notification);
            } else {
                DareApp.getInstance().notificationManager.notify(userId, notification);
            }
        } else {
            DareApp.getInstance().notificationManager.notify(userId, notification);
        }

        // These events are posted on the UI thread so that observers of NotificationCenter run
        // there.
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityRemoveChatNotifications, userId));

        if (msgList != null) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateNewChatMessagesCount, msgList.size(), userId));
        }

        // Types 3 and 4 also tell the conversation screen to hide its paid notice for this user.
        if (notificationType == 3 || notificationType == 4) {
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentHidePaidNotification, userId);
            });
        }
    }

    /**
     * Every call takes a new id from getID, so these notifications stack instead of replacing each
     * other. Types outside 1 to 7 get no small icon and no notificationType extra.
     */
    private void showFreeSessionNotification(Context context, String title, String text, Bitmap imgBitmap, int notificationType) {
        int notificationId = AndroidUtilities.getID();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        if (notificationType == 1) {
            mBuilder.setSmallIcon(R.drawable.into_ic_small_notification_match);
        } else if (notificationType == 3) {
            mBuilder.setSmallIcon(R.drawable.into_ic_small_notification_visitor);
        } else if (notificationType == 2 || notificationType == 4) {
            mBuilder.setSmallIcon(R.drawable.into_ic_small_notification_super_like);
        } else if (notificationType == 5 || notificationType == 6 || notificationType == 7) {
            mBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        }
        mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));


        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        Bitmap bitmap = imgBitmap;
        if (imgBitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small);
        }
        mBuilder.setLargeIcon(bitmap);

        Intent intent = new Intent(context, MainActivity.class);
        // These codes tell MainActivity which screen to open. Type 7 shares the match code "57",
        // and type 4 shares the super-like code "58".
        if (notificationType == 1 || notificationType == 7) { // Match
            intent.putExtra("notificationType", "57");
        } else if (notificationType == 2 || notificationType == 4) { // Super Like
            intent.putExtra("notificationType", "58");
        } else if (notificationType == 3) { // Visitor
            intent.putExtra("notificationType", "59");
        } else if (notificationType == 5) {
            intent.putExtra("notificationType", "60");
        } else if (notificationType == 6) {
            intent.putExtra("notificationType", "61");
        }
        intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        mBuilder.setContentIntent(PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));

        int priority = 0;
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityChoice == 1) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                priority = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityChoice == 2) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                priority = NotificationManager.IMPORTANCE_HIGH;
        }

        int ledColor = 0xFFFF0000;
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        if (ledChoice == 1) {
            ledColor = 0xFFFF00FF;
        } else if (ledChoice == 2) {
            ledColor = 0xFFFFFFFF;
        } else if (ledChoice == 3) {
            ledColor = 0xFF00FF00;
        }
        mBuilder.setLights(ledColor, 1000, 1000);

        long[] vibrationPattern = new long[]{0, 1000};
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrationPattern = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibrationPattern = new long[]{0, 100, 0, 100};
            mBuilder.setVibrate(vibrationPattern);
        } else if (vibrationChoice == 3) {
            vibrationPattern = new long[0];
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        } else {
            mBuilder.setVibrate(vibrationPattern);
        }

        boolean canNotificationSound = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int notificationChoice = Prefs.getInt("preferenceSoundChoice", -1);
        Uri defaultSoundUri = null;
        if (canNotificationSound) {
            if (notificationChoice == -1) {
                defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (notificationChoice == 1) {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (notificationChoice == 2) {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mBuilder.setSound(defaultSoundUri, AudioManager.STREAM_NOTIFICATION);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // All of these notifications share one channel keyed by -1 and the general label,
            // unlike chat notifications, which are keyed per user.
            mBuilder.setChannelId(AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibrationPattern, ledColor, defaultSoundUri, priority));
        }

        Notification notification = mBuilder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                DareApp.getInstance().notificationManager.notify(notificationId, notification);
            } else {
                DareApp.getInstance().notificationManager.notify(notificationId, notification);
            }
        } else {
            DareApp.getInstance().notificationManager.notify(notificationId, notification);
        }
    }
}
