/*
 * Handles the accept action of a notification asking to skip in a game. It writes requested-skip
 * response status 0 and a response time of AndroidUtilities.getCurrentTime() plus 90000, and
 * stores skip choice 1. It then posts localTordRequestedSkipAcceptProgress to the UI thread,
 * schedules the background skip job with choice 1 and the intent's file name, and cancels the
 * notification.
 */
package com.jalravio.jobs;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.utils.AndroidUtilities;

public class BroadCastAcceptTordRequestedSkipReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            // Missing extras default to 0, so an intent without gameId acts on game 0.
            int gameId = intent.getIntExtra("gameId", 0);
            int notificationId = intent.getIntExtra("notificationId", 0);
            final String filePath = intent.getStringExtra("fileName");
            SqlHelper.getInstance(context).updateRequestedSkipResponseStatus(gameId, 0);
            SqlHelper.getInstance(context).updateRequestedSkipResponseStatusTime(gameId, AndroidUtilities.getCurrentTime() + 90000L);
            SqlHelper.getInstance(context).updateRequestedSkipChoice(gameId, 1);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipAcceptProgress, gameId);
            });
            // The 1 passed here matches the skip choice stored above.
            WorkLauncher.scheduleTordRequestedSkipServiceBackground(gameId, 1, filePath);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager != null){
                // With no notificationId extra, the id cancelled is 0.
                manager.cancel(notificationId);
            }
        }
    }
}
