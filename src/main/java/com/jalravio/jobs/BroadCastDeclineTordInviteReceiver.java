/*
 * Handles the decline action of a game invite notification. The game is deleted from the local
 * database first. Then the paid-games, new-games and deleted-by-game-id refreshes are posted to
 * the UI thread. It schedules the background decline job for that game id and cancels the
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

public class BroadCastDeclineTordInviteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            // Missing extras default to 0, so an intent without gameId deletes and declines game
            // 0.
            final int gameId = intent.getIntExtra("gameId", 0);
            final int notificationId = intent.getIntExtra("notificationId", 0);
            // The local row is removed before the server is told, so the list refreshes below no
            // longer find the game.
            SqlHelper.getInstance(context).deleteTordObject(gameId);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdatePaidGames);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateNewGames);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, gameId);
            });
            // Only the game id is passed to the decline job; no file name is read from this
            // intent.
            WorkLauncher.scheduleTordDeclineInviteBackground(gameId);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager != null){
                // With no notificationId extra, the id cancelled is 0.
                manager.cancel(notificationId);
            }
        }
    }
}
