package com.jalravio.jobs;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
 * Worker that posts local notifications. Every show method builds the notification the same way
 * from the user's stored choices for priority, light, vibration and sound. The methods differ only
 * in what a tap opens and in the accent color.
 */
public class FcmPeriodicJob extends Worker {

    /**
     * Posts a notification whose tap opens MainActivity with the given type as the
     * "notificationType" extra. The priority, light, vibration and sound choices are read from
     * Prefs on every call, so a changed preference takes effect on the next notification.
     */
    private void showNotification(Context context, String title, String message, String type) {

        String CHANNEL_ID = null;
        NotificationCompat.Builder builder;

        // notify() replaces any shown notification that has the same ID, so this ID decides
        // whether the notification stacks or overwrites.
        int notificationID = AndroidUtilities.getID();

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Intent intent = new Intent(context, MainActivity.class);//TARGET ACTIVITY
        intent.putExtra("notificationType", type);
        // Intent.filterEquals compares data but not extras. A data URI that changes with the
        // current time keeps this PendingIntent from matching an earlier one and reusing its stale
        // "notificationType" extra.
        Uri data = Uri.parse("custom://" + AndroidUtilities.getCurrentTime());
        intent.setData(data);
        // The request code also forms part of the PendingIntent identity, alongside the time-based
        // data URI.
        int requestID = AndroidUtilities.getID();
        PendingIntent contentIntent;

        // FLAG_IMMUTABLE only exists from API 23. Older versions use FLAG_UPDATE_CURRENT, which
        // overwrites the extras of any matching PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);

        // The default of 2 means high priority. A value other than 1 or 2 leaves the builder
        // priority untouched and keeps importance at IMPORTANCE_NONE. Priority is honoured only
        // below API 26, while importance is handed to the channel from API 26 on.
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priorityChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        // 1 (the default) is magenta, 2 is white, 3 is green, and any other value falls back to
        // red.
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor;
        if (ledChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledChoice == 3) {
            ledColor = Color.GREEN;
        } else {
            ledColor = Color.RED;
        }
        // The light blinks 1000 ms on and 1000 ms off. From API 26 the channel's light setting is
        // what the system uses.
        builder.setLights(ledColor, 1000, 1000);

        // A pattern is an initial delay followed by alternating on and off durations in
        // milliseconds. The array is always given to the channel, but only choices 2 and 4+ also
        // set it on the builder.
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        long[] vibration = null;
        if (vibrationChoice == 1) {
            // Choice 1 (the default) is {0, 0}, a zero-length buzz, and it is not set on the
            // builder. Below API 26 the builder therefore keeps its own default.
            vibration = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            // This buzzes 100 ms, pauses 0 ms, then buzzes 100 ms, which is felt as roughly one
            // 200 ms pulse.
            vibration = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibration);
        } else if (vibrationChoice == 3) {
            // Uses the system default vibration on the builder. The empty array is what reaches
            // the channel.
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibration = new long[]{};
        } else {
            // Any other choice is one 1000 ms buzz with no initial delay.
            vibration = new long[]{0, 1000};
            builder.setVibrate(vibration);
        }

        // Sound is on only when the stored value is exactly 1, which is the default. Any other
        // value silences the notification and sends a null sound to the channel.
        int sound = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        boolean enableSound = (sound == 1);

        Uri uriSound = null;
        // -1 (the default) is the system notification sound. 1 and 2 pick bundled raw sounds, and
        // every other value picks the third one.
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if(enableSound){
            if (soundChoice == -1) {
                uriSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // From API 26 a sound set on the builder is ignored in favour of the channel's sound.
            // So it is set here only for older versions.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uriSound, AudioManager.STREAM_NOTIFICATION);
            }
        }else{
            uriSound = null;
        }

        // The channel is chosen from the same vibration, light, sound and importance values as the
        // builder. This keeps API 26+ behaviour in line with the stored choices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibration, ledColor, uriSound, importance);
            builder.setChannelId(CHANNEL_ID);
        }

        // Everything must be configured on the builder before this call, because later builder
        // changes do not reach the built Notification.
        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }

        DareApp.getInstance().notificationManager.notify(notificationID, notification);
    }

    /**
     * type 0 opens MainActivity with "notificationType" set to "50". Any other type opens the
     * app's store page instead.
     */
    private void showNotificationApp(Context context, String title, String message, int type) {

        String CHANNEL_ID = null;
        NotificationCompat.Builder builder;

        int notificationID = AndroidUtilities.getID();

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Intent intent;
        if(type == 0) {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("notificationType", "50");
            Uri data = Uri.parse("custom://" + AndroidUtilities.getCurrentTime());
            intent.setData(data);
        }else{
            // This intent carries no time-based data URI, so the request code alone separates its
            // PendingIntents.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalravio"));
        }
        int requestID = AndroidUtilities.getID();
        PendingIntent contentIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);

        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priorityChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor;
        if (ledChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledChoice == 3) {
            ledColor = Color.GREEN;
        } else {
            ledColor = Color.RED;
        }
        builder.setLights(ledColor, 1000, 1000);

        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        long[] vibration = null;
        if (vibrationChoice == 1) {
            vibration = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibration = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibration);
        } else if (vibrationChoice == 3) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibration = new long[]{};
        } else {
            vibration = new long[]{0, 1000};
            builder.setVibrate(vibration);
        }

        int sound = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        boolean enableSound = (sound == 1);

        Uri uriSound = null;
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if(enableSound){
            if (soundChoice == -1) {
                uriSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uriSound, AudioManager.STREAM_NOTIFICATION);
            }
        }else{
            uriSound = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibration, ledColor, uriSound, importance);
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }
        DareApp.getInstance().notificationManager.notify(notificationID, notification);
    }

    /**
     * Posts a notification that always opens MainActivity with "notificationType" set to "50". It
     * differs from the other methods only in its accent color.
     */
    private void showNotificationPaid(Context context, String title, String message) {

        String CHANNEL_ID = null;
        NotificationCompat.Builder builder;

        int notificationID = AndroidUtilities.getID();

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification);
        // This is the only method that uses into_paid instead of colorPrimary as the accent.
        builder.setColor(ContextCompat.getColor(context, R.color.into_paid));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Intent intent = new Intent(context, MainActivity.class);//TARGET ACTIVITY
        intent.putExtra("notificationType", "50");
        Uri data = Uri.parse("custom://" + AndroidUtilities.getCurrentTime());
        intent.setData(data);
        int requestID = AndroidUtilities.getID();
        PendingIntent contentIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);

        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priorityChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor;
        if (ledChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledChoice == 3) {
            ledColor = Color.GREEN;
        } else {
            ledColor = Color.RED;
        }
        builder.setLights(ledColor, 1000, 1000);

        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        long[] vibration = null;
        if (vibrationChoice == 1) {
            vibration = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibration = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibration);
        } else if (vibrationChoice == 3) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibration = new long[]{};
        } else {
            vibration = new long[]{0, 1000};
            builder.setVibrate(vibration);
        }

        int sound = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        boolean enableSound = (sound == 1);

        Uri uriSound = null;
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if(enableSound){
            if (soundChoice == -1) {
                uriSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uriSound, AudioManager.STREAM_NOTIFICATION);
            }
        }else{
            uriSound = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibration, ledColor, uriSound, importance);
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }

        DareApp.getInstance().notificationManager.notify(notificationID, notification);
    }

    /**
     * Posts a notification whose tap opens IntroActivity with no extras. The type parameter is
     * never read here.
     */
    private void showNotificationSuspended(Context context, String title, String message, String type) {

        String CHANNEL_ID = null;
        NotificationCompat.Builder builder;

        int notificationID = AndroidUtilities.getID();

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Intent intent;

        // The time-based data URI is still set so that each PendingIntent stays distinct even
        // without extras.
        intent = new Intent(context, IntroActivity.class);
        Uri data = Uri.parse("custom://" + AndroidUtilities.getCurrentTime());
        intent.setData(data);

        int requestID = AndroidUtilities.getID();
        PendingIntent contentIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);

        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priorityChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor;
        if (ledChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledChoice == 3) {
            ledColor = Color.GREEN;
        } else {
            ledColor = Color.RED;
        }
        builder.setLights(ledColor, 1000, 1000);

        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        long[] vibration = null;
        if (vibrationChoice == 1) {
            vibration = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibration = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibration);
        } else if (vibrationChoice == 3) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibration = new long[]{};
        } else {
            vibration = new long[]{0, 1000};
            builder.setVibrate(vibration);
        }

        int sound = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        boolean enableSound = (sound == 1);

        Uri uriSound = null;
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if(enableSound){
            if (soundChoice == -1) {
                uriSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uriSound, AudioManager.STREAM_NOTIFICATION);
            }
        }else{
            uriSound = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibration, ledColor, uriSound, importance);
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }

        DareApp.getInstance().notificationManager.notify(notificationID, notification);
    }

    /**
     * When isStore is true, a tap opens the app's store page. Otherwise it opens MainActivity with
     * the "39" extra.
     */
    private void showNotificationUpdate(Context context, String title, String message, boolean isStore) {

        String CHANNEL_ID = null;
        NotificationCompat.Builder builder;

        int notificationID = AndroidUtilities.getID();

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Intent intent;
        // The store intent is implicit and has no data URI of its own to vary, so only requestID
        // keeps its PendingIntents apart.
        if(isStore) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalravio"));
        }else{
            intent = new Intent(context, MainActivity.class);
            // The key and the value are both "39". Any check against this extra has to use that
            // exact key.
            intent.putExtra("39", "39");
            Uri data = Uri.parse("custom://" + AndroidUtilities.getCurrentTime());
            intent.setData(data);
        }

        int requestID = AndroidUtilities.getID();
        PendingIntent contentIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);

        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priorityChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor;
        if (ledChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledChoice == 3) {
            ledColor = Color.GREEN;
        } else {
            ledColor = Color.RED;
        }
        builder.setLights(ledColor, 1000, 1000);

        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        long[] vibration = null;
        if (vibrationChoice == 1) {
            vibration = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibration = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibration);
        } else if (vibrationChoice == 3) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibration = new long[]{};
        } else {
            vibration = new long[]{0, 1000};
            builder.setVibrate(vibration);
        }

        int sound = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        boolean enableSound = (sound == 1);

        Uri uriSound = null;
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if(enableSound){
            if (soundChoice == -1) {
                uriSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uriSound, AudioManager.STREAM_NOTIFICATION);
            }
        }else{
            uriSound = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibration, ledColor, uriSound, importance);
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }

        DareApp.getInstance().notificationManager.notify(notificationID, notification);
    }
}
