/*
 * Marks one chat as read when its notification action fires. It zeroes the chat's unread count,
 * drops its cached push messages and resets its last-seen value, then recounts the app-wide unread
 * total for the badge. It also resets the open chat view, removes the notification and queues the
 * mark-as-read work. Any exception in these steps is logged and sent to Crashlytics instead of
 * escaping the receiver.
 */
package com.jalravio.jobs;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

public class BroadcastMarkAsReadReceiver extends BroadcastReceiver
{
    public BroadcastMarkAsReadReceiver() {};

    public static final String TAG = "BroadcastMarkAsReadReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {

        try
        {
            ChatObject chatObject = intent.getParcelableExtra("chatObject");

            if (chatObject != null) {
                SqlHelper sqlHelper = SqlHelper.getInstance(context);
                // The chat is keyed by its account id here and in the notification cancel below,
                // while the scheduled work also gets the server chat id.
                sqlHelper.updateUnreadMessages(chatObject.getAccountId(), 0);
                //clear the cache messages
                sqlHelper.deletePushMessages(chatObject.getAccountId());
                sqlHelper.updateChatLastSeen(chatObject.getAccountId(), 0L);

                //update app badge - count the unread messages and update badges
                int unreadMessages = sqlHelper.getChatObjectsUnreadMessages();
                if (unreadMessages > 0) {
                    //save user badge counter
                    Prefs.putInt("userBadgeChatCounter", unreadMessages);

                    // update the badge
                    AndroidUtilities.runOnUIThread(() -> {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge);
                    });
                } else {
                    //clear user badge counter
                    Prefs.remove("userBadgeChatCounter");

                    // clear the badge
                    AndroidUtilities.runOnUIThread(() -> {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge);
                    });
                }

                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentResetUnreadMessages, chatObject));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(chatObject.getAccountId());
                }

                // schedule the mark as read
                WorkLauncher.scheduleMarkAsRead(chatObject.getServerChatId(), Prefs.getInt("accountId", 0), chatObject.getAccountId());
            }


        }catch (Exception e) {
            Log.d(TAG, "Error - MarkAsRead :" + e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
