package com.jalravio.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import com.jalravio.R;
import com.jalravio.activities.ui.IntroActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.app.DareApp;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

/**
 * Builds and posts local notifications. All five builders read the same preference keys for
 * priority, LED, vibration and sound, so a change to one key's meaning must be made in every
 * method.
 */
public class FcmJob extends Worker {

    private void showNotification(Context context, String title, String msg, String notificationType) {
        // A new id is taken per call, so notify adds a notification rather than replacing one, as
        // long as getID does not repeat a value.
        int notificationId = AndroidUtilities.getID();
        Notification notification;
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        nBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        nBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // Tapping the notification dismisses it.
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("notificationType", notificationType);
        // The data URI changes with the current time. Intents with different data never match
        // under Intent.filterEquals, so an earlier PendingIntent's extras are not reused for this
        // tap.
        resultIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

        int pId = AndroidUtilities.getID();
        PendingIntent resultPendingIntent = null;
        // FLAG_IMMUTABLE exists from API 23, and API 31+ requires a mutability flag. On older
        // versions FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);

        int importance = 0;
        // Default 2 means high priority. Any value other than 1 or 2 leaves the builder priority
        // untouched and passes importance 0 to the channel, as does every call below Android 8.0.
        int priorityIntag = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityIntag == 1) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityIntag == 2) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_HIGH;
        }

        int color;
        // Any value outside 1–3 falls through to the last color. Colors are ARGB with full alpha,
        // flashing 1000 ms on and 1000 ms off.
        int led = Prefs.getInt("preferenceLedChoice", 1);
        if (led == 1) {
            color = 0xffff00ff;
        } else if (led == 2) {
            color = 0xffffffff;
        } else if (led == 3) {
            color = 0xff00ff00;
        } else {
            color = 0xffff0000;
        }
        nBuilder.setLights(color, 1000, 1000);
        long[] vibrate;
        // Patterns alternate wait and buzz times in ms: {0, 100, 0, 100} gives two 100 ms buzzes
        // with no gap, and {0, 1000} gives one 1 s buzz. For choice 1 the array is not set on the
        // builder and only reaches the channel. For choice 3 the system default is used and an
        // empty array goes to the channel.
        int vibros = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibros == 1) {
            vibrate = new long[]{0, 0};
        } else if (vibros == 2) {
            vibrate = new long[]{0, 100, 0, 100};
            nBuilder.setVibrate(vibrate);
        } else if (vibros == 3) {
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrate = new long[]{};
        } else {
            vibrate = new long[]{0, 1000};
            nBuilder.setVibrate(vibrate);
        }

        // myUri stays null when sound is off, and that null is what the channel receives.
        boolean isEnabled = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int vall = Prefs.getInt("preferenceSoundChoice", -1);
        Uri myUri = null;
        if (isEnabled) {
            // Default
            if (vall == -1) {
                myUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            // R.raw.intuition
            else if (vall == 1) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            }
            // R.raw.open_ended
            else if (vall == 2) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            }
            // R.raw.pull_out
            else {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // From Android 8.0 sound, vibration, lights and importance come from the channel, and
            // builder values are ignored. For that reason the same choices are passed to
            // validateChannelId below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                nBuilder.setSound(myUri, AudioManager.STREAM_NOTIFICATION);
        }

        // On Android 8.0+ a notification has to name a channel to be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general),
                    vibrate, color, myUri, importance);
            nBuilder.setChannelId(CHANNEL_ID);
        }

        notification = nBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

    /**
     * Type 0 opens MainActivity with notificationType "50". Any other type opens the store page.
     * The rest matches showNotification.
     */
    private void showNotificationApp(Context context, String title, String msg, int type) {
        int notificationId = AndroidUtilities.getID();
        Notification notification;
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        nBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        nBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        Intent resultIntent;
        if (type == 0) {
            resultIntent = new Intent(context, MainActivity.class);
            // Fixed type "50", unlike showNotification, which forwards its caller's value.
            resultIntent.putExtra("notificationType", "50");
            // Time-based data keeps this Intent distinct from earlier ones, as in
            // showNotification.
            resultIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        } else {
            // The store page is a fixed URI, so no time-based data is added here.
            resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalravio"));
        }
        int pId = AndroidUtilities.getID();
        PendingIntent resultPendingIntent = null;
        // Same version split as showNotification: FLAG_IMMUTABLE only exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);

        int importance = 0;
        // Same priority, LED, vibration and sound rules as showNotification. Keep them in step.
        int priorityIntag = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityIntag == 1) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityIntag == 2) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_HIGH;
        }

        int color;
        int led = Prefs.getInt("preferenceLedChoice", 1);
        if (led == 1) {
            color = 0xffff00ff;
        } else if (led == 2) {
            color = 0xffffffff;
        } else if (led == 3) {
            color = 0xff00ff00;
        } else {
            color = 0xffff0000;
        }
        nBuilder.setLights(color, 1000, 1000);
        long[] vibrate;
        int vibros = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibros == 1) {
            vibrate = new long[]{0, 0};
        } else if (vibros == 2) {
            vibrate = new long[]{0, 100, 0, 100};
            nBuilder.setVibrate(vibrate);
        } else if (vibros == 3) {
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrate = new long[]{};
        } else {
            vibrate = new long[]{0, 1000};
            nBuilder.setVibrate(vibrate);
        }

        boolean isEnabled = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int vall = Prefs.getInt("preferenceSoundChoice", -1);
        Uri myUri = null;
        if (isEnabled) {
            // Default
            if (vall == -1) {
                myUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            // R.raw.intuition
            else if (vall == 1) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            }
            // R.raw.open_ended
            else if (vall == 2) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            }
            // R.raw.pull_out
            else {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // Builder sound applies only below Android 8.0. Later versions take myUri through the
            // channel.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                nBuilder.setSound(myUri, AudioManager.STREAM_NOTIFICATION);
        }

        // The channel id is required on Android 8.0+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general),
                    vibrate, color, myUri, importance);
            nBuilder.setChannelId(CHANNEL_ID);
        }

        notification = nBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

    /**
     * Same as showNotification, but with the into_paid accent color and a fixed notificationType
     * of "50".
     */
    private void showNotificationPaid(Context context, String title, String msg) {
        int notificationId = AndroidUtilities.getID();
        Notification notification;
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        nBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        // Only the accent color differs from the other builders. LED, vibration and sound still
        // follow the shared preferences.
        nBuilder.setColor(ContextCompat.getColor(context, R.color.into_paid));
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("notificationType", "50");
        // Time-based data keeps each tap's Intent distinct.
        resultIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

        int pId = AndroidUtilities.getID();
        PendingIntent resultPendingIntent = null;
        // FLAG_IMMUTABLE only exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);

        int importance = 0;
        // Shared preference rules. Keep them in step with the other methods.
        int priorityIntag = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityIntag == 1) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityIntag == 2) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_HIGH;
        }

        int color;
        int led = Prefs.getInt("preferenceLedChoice", 1);
        if (led == 1) {
            color = 0xffff00ff;
        } else if (led == 2) {
            color = 0xffffffff;
        } else if (led == 3) {
            color = 0xff00ff00;
        } else {
            color = 0xffff0000;
        }
        nBuilder.setLights(color, 1000, 1000);
        long[] vibrate;
        int vibros = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibros == 1) {
            vibrate = new long[]{0, 0};
        } else if (vibros == 2) {
            vibrate = new long[]{0, 100, 0, 100};
            nBuilder.setVibrate(vibrate);
        } else if (vibros == 3) {
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrate = new long[]{};
        } else {
            vibrate = new long[]{0, 1000};
            nBuilder.setVibrate(vibrate);
        }

        boolean isEnabled = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int vall = Prefs.getInt("preferenceSoundChoice", -1);
        Uri myUri = null;
        if (isEnabled) {
            // Default
            if (vall == -1) {
                myUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            // R.raw.intuition
            else if (vall == 1) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            }
            // R.raw.open_ended
            else if (vall == 2) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            }
            // R.raw.pull_out
            else {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // Builder sound applies only below Android 8.0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                nBuilder.setSound(myUri, AudioManager.STREAM_NOTIFICATION);
        }

        // The channel carries sound and vibration on Android 8.0+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general),
                    vibrate, color, myUri, importance);
            nBuilder.setChannelId(CHANNEL_ID);
        }

        notification = nBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

    /**
     * A tap opens IntroActivity instead of MainActivity, and no notificationType extra is
     * attached.
     */
    private void showNotificationSuspended(Context context, String title, String msg, String notificationType) {
        int notificationId = AndroidUtilities.getID();
        Notification notification;
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        nBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        nBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        Intent resultIntent = new Intent(context, IntroActivity.class);
        // Even without extras, time-based data keeps each PendingIntent from matching an earlier
        // one.
        resultIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

        int pId = AndroidUtilities.getID();
        PendingIntent resultPendingIntent = null;
        // FLAG_IMMUTABLE only exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);

        int importance = 0;
        // Shared preference rules. Keep them in step with the other methods.
        int priorityIntag = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityIntag == 1) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityIntag == 2) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_HIGH;
        }

        int color;
        int led = Prefs.getInt("preferenceLedChoice", 1);
        if (led == 1) {
            color = 0xffff00ff;
        } else if (led == 2) {
            color = 0xffffffff;
        } else if (led == 3) {
            color = 0xff00ff00;
        } else {
            color = 0xffff0000;
        }
        nBuilder.setLights(color, 1000, 1000);
        long[] vibrate;
        int vibros = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibros == 1) {
            vibrate = new long[]{0, 0};
        } else if (vibros == 2) {
            vibrate = new long[]{0, 100, 0, 100};
            nBuilder.setVibrate(vibrate);
        } else if (vibros == 3) {
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrate = new long[]{};
        } else {
            vibrate = new long[]{0, 1000};
            nBuilder.setVibrate(vibrate);
        }

        boolean isEnabled = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int vall = Prefs.getInt("preferenceSoundChoice", -1);
        Uri myUri = null;
        if (isEnabled) {
            // Default
            if (vall == -1) {
                myUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            // R.raw.intuition
            else if (vall == 1) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            }
            // R.raw.open_ended
            else if (vall == 2) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            }
            // R.raw.pull_out
            else {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // Builder sound applies only below Android 8.0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                nBuilder.setSound(myUri, AudioManager.STREAM_NOTIFICATION);
        }

        // The channel carries sound and vibration on Android 8.0+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general),
                    vibrate, color, myUri, importance);
            nBuilder.setChannelId(CHANNEL_ID);
        }

        notification = nBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

    /**
     * When isMarket is true, a tap opens the store page. Otherwise it opens MainActivity with the
     * extra "39" set to "39".
     */
    private void showNotificationUpdate(Context context, String title, String msg, boolean isMarket) {
        int notificationId = AndroidUtilities.getID();
        Notification notification;
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        nBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        nBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        Intent resultIntent;
        if (isMarket) {
            resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalravio"));
        } else {
            resultIntent = new Intent(context, MainActivity.class);
            // The key and value are both "39". A receiver reading notificationType will not see
            // this one.
            resultIntent.putExtra("39", "39");
            // Time-based data is only needed on this branch. The store Intent has fixed data.
            resultIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        }
        int pId = AndroidUtilities.getID();
        PendingIntent resultPendingIntent = null;
        // FLAG_IMMUTABLE only exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);

        int importance = 0;
        // Shared preference rules. Keep them in step with the other methods.
        int priorityIntag = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityIntag == 1) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityIntag == 2) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_HIGH;
        }

        int color;
        int led = Prefs.getInt("preferenceLedChoice", 1);
        if (led == 1) {
            color = 0xffff00ff;
        } else if (led == 2) {
            color = 0xffffffff;
        } else if (led == 3) {
            color = 0xff00ff00;
        } else {
            color = 0xffff0000;
        }
        nBuilder.setLights(color, 1000, 1000);
        long[] vibrate;
        int vibros = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibros == 1) {
            vibrate = new long[]{0, 0};
        } else if (vibros == 2) {
            vibrate = new long[]{0, 100, 0, 100};
            nBuilder.setVibrate(vibrate);
        } else if (vibros == 3) {
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrate = new long[]{};
        } else {
            vibrate = new long[]{0, 1000};
            nBuilder.setVibrate(vibrate);
        }

        boolean isEnabled = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int vall = Prefs.getInt("preferenceSoundChoice", -1);
        Uri myUri = null;
        if (isEnabled) {
            // Default
            if (vall == -1) {
                myUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            // R.raw.intuition
            else if (vall == 1) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            }
            // R.raw.open_ended
            else if (vall == 2) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            }
            // R.raw.pull_out
            else {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // Builder sound applies only below Android 8.0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                nBuilder.setSound(myUri, AudioManager.STREAM_NOTIFICATION);
        }

        // The channel carries sound and vibration on Android 8.0+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general),
                    vibrate, color, myUri, importance);
            nBuilder.setChannelId(CHANNEL_ID);
        }

        notification = nBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

}
