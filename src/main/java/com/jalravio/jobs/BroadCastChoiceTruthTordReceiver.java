/*
 * Handles the truth choice action of a game notification. It schedules the background choice job
 * with type 1 and the intent's file name, then writes choice response status 0 and a response time
 * of AndroidUtilities.getCurrentTime() plus 90000. It stores response type 1, posts
 * localTordCreateTruthProgress to the UI thread, and cancels the notification.
 */
package com.jalravio.jobs;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.utils.AndroidUtilities;

public class BroadCastChoiceTruthTordReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            // Missing extras default to 0, so an intent without gameId acts on game 0.
            final int gameId = intent.getIntExtra("gameId", 0);
            final int notificationId = intent.getIntExtra("notificationId", 0);
            String filePath = intent.getStringExtra("fileName");
            // In this receiver the job is queued before the three database updates below.
            WorkLauncher.scheduleTordChoiceBackground(gameId, 1, filePath);
            SqlHelper.getInstance(context).updateChoiceResponseStatus(gameId, 0);
            SqlHelper.getInstance(context).updateChoiceResponseStatusTime(gameId, AndroidUtilities.getCurrentTime() + 90000L);
            SqlHelper.getInstance(context).updateChoiceResponseType(gameId, 1);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordCreateTruthProgress, gameId);
            });

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager != null){
                // With no notificationId extra, the id cancelled is 0.
                manager.cancel(notificationId);
            }
        }
    }
}
