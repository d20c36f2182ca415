/*
 * Opens the chat screen for the chat carried in the broadcast, replacing any existing task.
 */
package com.jalravio.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.objects.ChatObject;

public class BroadcastReplyReceiver extends BroadcastReceiver {

    public BroadcastReplyReceiver() {};

    @Override
    public void onReceive(final Context context, Intent intent) {

        ChatObject chatObject = intent.getParcelableExtra("chatObject");

        if (chatObject != null) {
            Intent chatIntent = new Intent(context, ChatActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TASK, which
            // only works together with it, removes the activities already in that task.
            chatIntent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            chatIntent.putExtra("chatObject", chatObject);
            context.startActivity(chatIntent);
        }

    }
}
