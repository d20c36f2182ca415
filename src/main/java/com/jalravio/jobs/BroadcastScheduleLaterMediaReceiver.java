/*
 * Dismisses the media notification whose id arrives in the broadcast extras, with any failure
 * logged and reported to Crashlytics.
 */
package com.jalravio.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BroadcastScheduleLaterMediaReceiver extends BroadcastReceiver
{
    public BroadcastScheduleLaterMediaReceiver() {};

    public static final String TAG = "BroadcastScheduleLaterMediaReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {

        try
        {
            int notificationId;

            // A missing extra yields 0, and notification id 0 is then the one cancelled.
            notificationId = intent.getIntExtra("notificationId", 0);

            //cancel notification
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.cancel(notificationId);

        }catch (Exception e) {
            Log.d(TAG, "Error - MarkAsRead :" + e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
