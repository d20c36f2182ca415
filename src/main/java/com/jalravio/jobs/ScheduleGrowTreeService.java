/*
 * Runs as a WorkManager job that posts one tree reminder notification, shaped by the user's stored
 * preferences. doWork loads the title and body strings and hands them to showNotification. That
 * method stops early if the tree setting is off; otherwise it reads the priority, LED, vibration
 * and sound choices from Prefs. On Android O and later those values go to
 * AndroidUtilities.validateChannelId together with an importance level. On older releases the
 * sound is set directly on the builder.
 */
package com.jalravio.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalravio.R;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.app.DareApp;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

public class ScheduleGrowTreeService extends Worker {
    public ScheduleGrowTreeService(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String title = getApplicationContext().getString(R.string.into_notification_tree_title);
        String content = getApplicationContext().getString(R.string.into_notification_tree_desc);
        showNotification(getApplicationContext(), title, content);
        // Success is returned even when the preference suppressed the notification, so WorkManager
        // never retries this job.
        return Result.success();
    }

    private void showNotification(Context ctx, String title, String content) {
        // The default is true, so the notification is shown unless false has been stored under
        // this key.
        if (!Prefs.getBoolean("userTreeNotificationSetting", true)) {
            return;
        }
        // This ID is kept for the notify call at the end; the PendingIntent request code comes
        // from a separate getID call.
        int notificationID = AndroidUtilities.getID();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setSmallIcon(R.drawable.into_ic_small_notification);

        builder.setColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));

        Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("55", "55");
        // A data URI built from the current time makes each intent differ under
        // Intent.filterEquals, so this PendingIntent is not matched to an earlier one.
        intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        // Importance stays IMPORTANCE_NONE for any priority choice other than 1 or 2, and it is
        // only used on Android O and later.
        int importance = NotificationManager.IMPORTANCE_NONE;

        // The default of 2 selects high priority. For example, a stored 1 gives PRIORITY_DEFAULT
        // and, on O and later, IMPORTANCE_DEFAULT.
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityChoice == 1) {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            builder.setPriority(Notification.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        // Choices 1 to 3 map to fixed ARGB values, and any other value falls through to the last
        // one; the light blinks one second on and one second off.
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor;
        if (ledChoice == 1) {
            ledColor = 0xffff00ff;
        } else if (ledChoice == 2) {
            ledColor = 0xffffffff;
        } else if (ledChoice == 3) {
            ledColor = 0xff00ff00;
        } else {
            ledColor = 0xffff0000;
        }
        builder.setLights(ledColor, 1000, 1000);

        // Every branch assigns a pattern because the channel call needs one, even for choices 1
        // and 3, which put no pattern on the builder.
        long[] vibrationPattern;
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrationPattern = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            // The array alternates off and on durations in milliseconds: wait 0, vibrate 100, wait
            // 0, vibrate 100.
            vibrationPattern = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibrationPattern);
        } else if (vibrationChoice == 3) {
            // The builder uses the system default vibration, while an empty pattern goes to the
            // channel.
            vibrationPattern = new long[0];
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        } else {
            vibrationPattern = new long[]{0, 1000};
            builder.setVibrate(vibrationPattern);
        }

        Uri defaultUri;

        // Sound is on only when the stored value is 1. A soundChoice of -1 picks the system
        // notification sound, and other values pick one of three bundled raw resources.
        boolean playSound = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);

        if (playSound) {
            if (soundChoice == -1) {
                defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                defaultUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                defaultUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                defaultUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
        } else {
            defaultUri = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, sound, vibration, lights and importance come from the channel rather
            // than the builder, so every setting is passed to the helper and the returned ID is
            // set on the builder.
            String chanId = AndroidUtilities.validateChannelId(-1, ctx.getString(R.string.into_btn_general), vibrationPattern, ledColor, defaultUri, importance);
            builder.setChannelId(chanId);
        } else {
            if (playSound) {
                builder.setSound(defaultUri, AudioManager.STREAM_NOTIFICATION);
            }
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.POST_NOTIFICATIONS);
        }

        DareApp.getInstance().notificationManager.notify(notificationID, notification);
    }
}
