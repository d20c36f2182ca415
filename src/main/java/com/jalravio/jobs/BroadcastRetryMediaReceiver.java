/*
 * Re-shows the upload progress notification for a batch of chat media when the retry action fires.
 * It then asks NetworkUtils whether a network is available and handles the answer in a Handler
 * callback. The notification keeps the id from the broadcast, so it replaces the existing one
 * instead of adding a second.
 */
package com.jalravio.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.objects.ChatMediaObject;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;

import java.util.ArrayList;

public class BroadcastRetryMediaReceiver extends BroadcastReceiver {

    public static final String TAG = "BroadcastRetryMediaReceiver";

    public BroadcastRetryMediaReceiver() {};

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            int notificationId;
            ArrayList<ChatMediaObject> chatMediaObjects;
            String sendUsernames;

            notificationId = intent.getIntExtra("notificationId", 0);
            chatMediaObjects = intent.getParcelableArrayListExtra("chatMediaObjects");
            intent.getStringExtra("accountIds");
            intent.getStringExtra("newFavoriteIds");
            intent.getStringExtra("RemoveFavoriteIds");
            sendUsernames = intent.getStringExtra("sendUsernames");
            intent.getStringExtra("messageStatusId");


            // Without the media list there is nothing to describe, so the receiver stops before
            // touching the notification.
            if (chatMediaObjects == null)
                return;

            //recreate the notification
            String localizedMessage = "";
            // Only the first item decides the wording: mVideo equal to 1 selects the video text,
            // and any other value selects the photo text, both filled with the send usernames. An
            // empty list throws here and lands in the catch.
            if (chatMediaObjects.get(0).mVideo == 1) {
                localizedMessage = context.getString(R.string.into_status_sending_video, sendUsernames);
            } else {
                localizedMessage = context.getString(R.string.into_status_sending_photo, sendUsernames);
            }

            AndroidUtilities.uploadMediaProgressNotification(notificationId, localizedMessage);
            NetworkUtils.isNetworkAvailable(new Handler(msg -> {
                if (msg.what == 1) {
                    for (int i = 0; i < chatMediaObjects.size(); i++) {
                        ChatMediaObject chatMediaObject = chatMediaObjects.get(i);
                    }
                }
             // Returning true tells the Handler that the message was handled.
             return true;
            }));

        }catch (Exception e) {
            Log.d(TAG, "Error - MarkAsRead :" + e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
