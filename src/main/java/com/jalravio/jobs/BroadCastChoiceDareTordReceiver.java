/*
 * Handles the dare choice action of a game notification. It writes choice response status 0 and a
 * response time of AndroidUtilities.getCurrentTime() plus 90000, and stores response type 2. It
 * then schedules the background choice job with type 2 and the intent's file name, and posts
 * localTordCreateDareProgress to the UI thread. Finally it cancels the notification.
 */
package com.jalravio.jobs;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.utils.AndroidUtilities;

public class BroadCastChoiceDareTordReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            // Missing extras default to 0, so an intent without gameId acts on game 0.
            final int gameId = intent.getIntExtra("gameId", 0);
            final int notificationId = intent.getIntExtra("notificationId", 0);
            String filePath = intent.getStringExtra("fileName");
            SqlHelper.getInstance(context).updateChoiceResponseStatus(gameId, 0);
            SqlHelper.getInstance(context).updateChoiceResponseStatusTime(gameId, AndroidUtilities.getCurrentTime() + 90000L);
            SqlHelper.getInstance(context).updateChoiceResponseType(gameId, 2);
            // The type 2 passed here matches the response type stored just above; the truth
            // receiver uses 1.
            WorkLauncher.scheduleTordChoiceBackground(gameId, 2, filePath);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordCreateDareProgress, gameId);

            });
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager != null){
                // With no notificationId extra, the id cancelled is 0.
                manager.cancel(notificationId);
            }
        }
    }
}
