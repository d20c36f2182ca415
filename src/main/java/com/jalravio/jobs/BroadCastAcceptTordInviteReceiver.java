/*
 * Handles the accept action of a game invite notification. It writes invite response status 0 for
 * the game and a response time of AndroidUtilities.getCurrentTime() plus 90000, and stores invite
 * choice 1. It then posts localTordInviteAcceptProgress to the UI thread, schedules the background
 * accept job with the intent's file name, and cancels the notification that carried the action.
 */
package com.jalravio.jobs;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.utils.AndroidUtilities;

public class BroadCastAcceptTordInviteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            // Missing extras default to 0, so an intent without gameId updates and schedules game
            // 0.
            final int gameId = intent.getIntExtra("gameId", 0);
            final int notificationId = intent.getIntExtra("notificationId", 0);
            String filePath = intent.getStringExtra("fileName");
            SqlHelper.getInstance(context).updateInviteResponseStatus(gameId, 0);
            SqlHelper.getInstance(context).updateInviteResponseStatusTime(gameId, AndroidUtilities.getCurrentTime() + 90000L);
            SqlHelper.getInstance(context).updateInviteChoice(gameId, 1);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteAcceptProgress, gameId);
            });
            // Scheduled after the three database updates, so the stored status is already written
            // when the job is queued.
            WorkLauncher.scheduleTordAcceptInviteBackground(gameId, filePath);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager != null){
                // With no notificationId extra, the id cancelled is 0.
                manager.cancel(notificationId);
            }
        }
    }
}
