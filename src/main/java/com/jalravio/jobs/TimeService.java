/*
 * Runs a daily reset of the free chat and game allowances, driven by a chain of exact alarms that
 * call back into this service. A "start" command puts the service in the foreground with a fixed
 * notification, and "stop" tears it down. "foreground" is the action built into the alarm's
 * PendingIntent in onCreate; it posts performTimeCheck and then stopService to a main-thread
 * handler. performTimeCheck refills the allowances when local midnight is under an hour away or
 * the local date has changed since the stored check. It then posts user notifications through
 * showNotification and arms the next alarm for the coming local midnight via scheduleTimeChecks.
 * The alarm fields are assigned in onCreate and must exist before any check runs.
 */
package com.jalravio.jobs;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.app.DareApp;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;

public class TimeService extends Service
{
    private boolean isForegroundService = false;
    /**
     * Obtained in onCreate; scheduleTimeChecks dereferences it, so no check may run before
     * onCreate.
     */
    private AlarmManager alarmManager;
    /**
     * Service PendingIntent with action "foreground", built once in onCreate and reused for every
     * alarm, so each newly armed alarm replaces the previous one instead of adding a second.
     */
    private PendingIntent pendingIntent;
    /**
     * Returned from every onBind; LocalBinder declares no members, so binding yields no handle to
     * this service.
     */
    private final IBinder binder = new LocalBinder();

    public TimeService()
    {

    }


    /**
     * The stored epoch day is the local date. The target is tomorrow's local date at 00:00 in the
     * device zone, so the reset window is measured against local midnight.
     */
    private void performTimeCheck()
    {
        ZonedDateTime mNow = ZonedDateTime.now();
        LocalDate mLocalDateMidnight = mNow.toLocalDate();
        // Reads the previous check's local epoch day before overwriting it with today's. With no
        // stored value the default equals today, so a first run can reset only through the hours
        // test.
        long mLastCheckedDay = Prefs.getLong("user_free_daily_last_checked_date", mLocalDateMidnight.toEpochDay());
        Prefs.putLong("user_free_daily_last_checked_date", mLocalDateMidnight.toEpochDay());

        // LocalTime.MIN is 00:00, so this is the first instant of the next local day.
        LocalDateTime mLocalDateTimeTomorrowMidnight = LocalDateTime.of(mLocalDateMidnight.plusDays(1), LocalTime.MIN);

        ZonedDateTime mNowUtc = mNow.withZoneSameInstant(ZoneOffset.UTC);
        // Both this and the UTC view of now denote instants, so the hour count below measures real
        // elapsed time even though the zones differ.
        ZonedDateTime mAtTomrrow = mLocalDateTimeTomorrowMidnight.atZone(mNow.getZone());

        // HOURS.between truncates, so any gap under one full hour counts as 0. Example: now 23:20
        // local and target 00:00 local gives 40 minutes, so 0, and the allowances reset. A new
        // local date since the last check also resets, as when the alarm fires at midnight.
        long mHours =  ChronoUnit.HOURS.between(mNowUtc, mAtTomrrow);

        if(mHours <= 0 || mLastCheckedDay < mLocalDateMidnight.toEpochDay())
        {
            // A stored value of 1 grants the larger allowances, 10 chats and 15 games, against 5
            // and 10 for any other value, including the default 0.
            int mUserProfileVerified = Prefs.getInt("userProfileVerified", 0);
            Prefs.putInt("userFreeDailyChatsLeft", mUserProfileVerified == 1 ? 10 : 5);
            Prefs.putInt("userFreeDailyGamesLeft", mUserProfileVerified == 1 ? 15 : 10);
            // Removing the rewarded-used keys lets later reads fall back to their defaults for the
            // new day.
            Prefs.remove("userFreeDailyChatsRewardedUsed");
            Prefs.remove("userFreeDailyGamesRewardedUsed");
            // Type 1 selects the reset wording; like every call here it posts nothing unless the
            // user turned the daily break notification on.
            showNotification(1);
        }

        // The type 0 notification is posted on every check, reset or not, subject to the same
        // preference.
        showNotification(0);

        // The next alarm targets the coming local midnight in epoch milliseconds, so the chain
        // repeats once per day.
        long mOptionalNextEpoch = mAtTomrrow.toInstant().toEpochMilli();
        scheduleTimeChecks(mOptionalNextEpoch);
    }

    /**
     * Stores the target time in Prefs and arms an RTC_WAKEUP alarm at that wall-clock epoch time.
     * The alarm wakes the device and delivers the "foreground" intent back to onStartCommand.
     */
    private void scheduleTimeChecks(long mOptionalTime)
    {
        Prefs.putLong("userFreeDailyBreakNotificationStartTime", mOptionalTime);

        // From API 23 the AllowWhileIdle variant lets the alarm fire during Doze; older versions
        // only have setExact.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mOptionalTime, pendingIntent);
        else
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, mOptionalTime, pendingIntent);
        // The log shows the UTC hour and minute without padding, so local midnight in a UTC+2 zone
        // prints as 22:0.
        ZonedDateTime time = Instant.ofEpochMilli(mOptionalTime).atZone(ZoneOffset.UTC);
        Log.d("Alarm", "Service is scheduled at "+ time.getHour()+":"+time.getMinute());
    }


    private void showForeGroundServiceNotification()
    {
        // Choice 1 maps to default importance and 2 to high on API 24 and up; any other value, or
        // an older device, leaves IMPORTANCE_NONE.
        int mPreferencePriorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (mPreferencePriorityChoice == 1)
        {
            importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_NONE;
        }
        else if (mPreferencePriorityChoice == 2)
        {
            importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_NONE;
        }

        String CHANNEL_ID = "daily_break_channel";
        // Channels exist only from API 26, so below that the importance computed above goes
        // unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Daily Break", importance);
            channel.setDescription("Announce Channel");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        //Create notification
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
        // new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setPriority(mPreferencePriorityChoice == 1 ? NotificationCompat.PRIORITY_DEFAULT : NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(getString(R.string.into_daily_break_title2))
                .setContentText(getString(R.string.into_daily_break_desc2))
                .setSmallIcon(R.drawable.into_ic_small_notification)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        // The fixed id 123 means repeated "start" commands update the same notification, and
        // stopService removes it through stopForeground(true).
        startForeground(123, notification);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        isForegroundService = false;
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, TimeService.class);
        intent.setAction("foreground");
        // Request code 0 and the same explicit intent make this PendingIntent match across service
        // instances, so a recreated service still targets the alarm an earlier one set. It is
        // immutable from API 23.
        pendingIntent = PendingIntent.getService(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent, a null action or an unknown action does nothing beyond returning.
        String action = intent != null ? intent.getAction() : null;
        if (action != null)
        {
            switch (action)
            {
                case "start":
                    showForeGroundServiceNotification();
                    break;

                case "stop":
                    stopService();
                    break;

                // Alarms armed by scheduleTimeChecks arrive here.
                case "foreground":
                    doForegroundThings();
                    break;

                default:
                    break;
            }
        }


        // With START_NOT_STICKY a killed service is not restarted; the next daily run depends on
        // the alarm already armed.
        return START_NOT_STICKY;
    }


    public class LocalBinder extends Binder
    {

    }


    public void doForegroundThings()
    {
        isForegroundService = true;
        // new Handler() binds to the calling thread's looper, which is the main thread when
        // reached from onStartCommand. The check therefore runs after onStartCommand returns, and
        // the service stops right after it.
        new Handler().post(()-> {
            performTimeCheck();
            stopService();
        });

    }


    private void showNotification(int mType)
    {
        // Every notification from this method is opt-in: with the preference unset it returns
        // before building anything.
        boolean mUserDailyBreakNotification = Prefs.getBoolean("userFreeDailyBreakNotification", false);
        if (!mUserDailyBreakNotification)
            return;

        // This id becomes the notify id at the end; a second getID call below supplies the
        // PendingIntent request code.
        int mCounter = AndroidUtilities.getID();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setSmallIcon(R.drawable.into_ic_small_notification);

        mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        mBuilder.setAutoCancel(true);
        // Type 0 selects the title3 and desc3 strings and any other type the base strings;
        // BigTextStyle shows the full description when expanded.
        mBuilder.setContentTitle(getString(mType == 0 ? R.string.into_daily_break_title3 : R.string.into_daily_break_title));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(getString(mType == 0 ? R.string.into_daily_break_desc3 : R.string.into_daily_break_desc)));


        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("23", "23");
        // A data URI holding the current time makes each intent differ under Intent.filterEquals,
        // so PendingIntents from earlier notifications are not matched.
        intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        mBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));


        // Same preference mapping as the foreground notification, but importance here is gated on
        // API 26, where it is handed to the channel.
        int mPreferencePriorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (mPreferencePriorityChoice == 1)
        {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_NONE;
        }
        else if (mPreferencePriorityChoice == 2)
        {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_NONE;
        }


        //Led Color
        int mLedColor = Prefs.getInt("preferenceLedChoice", 1);
        // Four LED choices map to fixed ARGB values, and any unknown choice takes the last one.
        int color;
        if (mLedColor == 1)
        {
            color = 0xFFFF00FF;
        }
        else if (mLedColor == 2)
        {
            color = 0xFFFFFFFF;
        }
        else if (mLedColor == 3)
        {
            color = 0xFF00FF00;
        }
        else
        {
            color = 0xFFFF0000;
        }

        // The on and off durations are 1000 ms each, so the light blinks once every two seconds.
        mBuilder.setLights(color, 1000, 1000);


        //Vibration
        long[] VIBRATE_PATTERN_MAX = new long[]{0, 1000};
        // Each pattern lists a start delay, then alternating on and off durations in ms, so {0,
        // 1000} vibrates for one second at once.
        long[] VIBRATE_PATTERN_DEFAULT = new long[]{0, 0};
        long[] VIBRATE_PATTERN_OFF = new long[]{};
        long[] VIBRATE_PATTERN_SHORT = new long[]{0, 100, 0, 100};

        long[] mLongs = null;
        // Choice 1, the default, sets no builder vibration; 2 and unknown values set a pattern,
        // and 3 uses the system default vibration. mLongs always carries a pattern for the
        // channel, an empty one for choice 3.
        int mPreferenceVibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (mPreferenceVibrationChoice == 1)
        {
            mLongs = VIBRATE_PATTERN_DEFAULT;
        }
        else if (mPreferenceVibrationChoice == 2)
        {
            mLongs = VIBRATE_PATTERN_SHORT;
            mBuilder.setVibrate(VIBRATE_PATTERN_SHORT);
        }
        else if (mPreferenceVibrationChoice == 3)
        {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            mLongs = VIBRATE_PATTERN_OFF;
        }
        else
        {
            mLongs = VIBRATE_PATTERN_MAX;
            mBuilder.setVibrate(VIBRATE_PATTERN_MAX);
        }

        //Sound
        boolean enable_sound = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        // Sound is on only when the preference equals 1; otherwise the URI stays null and is
        // passed to the channel that way.
        Uri SANRI_URI = null;
        if (enable_sound)
        {
            // -1, the default, picks the system notification sound, 1 and 2 pick bundled raw
            // sounds, and any other value a third one.
            int mPreferenceSoundChoice = Prefs.getInt("preferenceSoundChoice", -1);
            if (mPreferenceSoundChoice == -1)
            {
                SANRI_URI = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            else if (mPreferenceSoundChoice == 1)
            {
                SANRI_URI = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            }
            else if (mPreferenceSoundChoice == 2)
            {
                SANRI_URI = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            }
            else
            {
                SANRI_URI = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // Before API 26 the sound is set on the notification itself; from API 26 only the
            // channel carries it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            {
                mBuilder.setSound(SANRI_URI, AudioManager.STREAM_NOTIFICATION);
            }
        }

        // Oreo Specifics
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // validateChannelId receives the vibration, light, sound and importance gathered above
            // and returns the channel id this notification is posted to.
            String CHANNEL_ID = AndroidUtilities.validateChannelId(-1, getString(R.string.into_btn_general), mLongs, color, SANRI_URI, importance);
            mBuilder.setChannelId(CHANNEL_ID);
        }

        Notification mNotification = mBuilder.build();
        // Posts through the application-wide manager held by DareApp, not one looked up from this
        // service.
        NotificationManager mNotificationManager = DareApp.getInstance().notificationManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS);
        }
        // Posted under the id taken at the start of this method.
        mNotificationManager.notify(mCounter, mNotification);
    }

    private void stopService()
    {
        try
        {
            // Removes the foreground notification before stopping. Any exception is printed and
            // swallowed, so it does not propagate to the posted runnable in doForegroundThings.
            stopForeground(true);
            isForegroundService = false;
            stopSelf();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
