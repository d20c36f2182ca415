/*
 * Handles the decline action for a requested skip in a tord: it records the decline in the local
 * database, tells listening screens to drop their progress indicator, hands the decline to
 * background work, and dismisses the notification the action came from. The database writes come
 * first, so the UI event and the scheduled work are only triggered once the local row already
 * shows the decline.
 */
package com.jalravio.jobs;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.utils.AndroidUtilities;

public class BroadCastDeclineTordRequestedSkipReceiver extends BroadcastReceiver {
    public BroadCastDeclineTordRequestedSkipReceiver() {};

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A null intent is ignored. Missing extras fall back to 0 for both the tord id and the
        // notification id.
        if (intent != null) {
            int tordId = intent.getIntExtra("gameId", 0);
            int notificationId = intent.getIntExtra("notificationId", 0);

            // set the requested skip response status as declined
            SqlHelper.getInstance(context).updateRequestedSkipResponseStatus(tordId, 0);

            // set the response status time to now + 90000
            SqlHelper.getInstance(context).updateRequestedSkipResponseStatusTime(tordId, AndroidUtilities.getCurrentTime() + 90000L);

            // set the status choice to declined = 2
            SqlHelper.getInstance(context).updateRequestedSkipChoice(tordId, 2);

            // remove the progress
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipDeclineProgress, tordId);
            });

            // schedule the decline in the background
            WorkLauncher.scheduleTordRequestedSkipServiceBackground(tordId, 0, null);

            // getSystemService can return null, and then the cancel is skipped instead of
            // throwing.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        }
    }
}
