/*
 * Runs as a WorkManager worker that sends the stored userKey with action tordGetRank and compares
 * the returned rank with the one kept under userTordRank. On a reply with success 1 it stores the
 * rank, moves the next-check time a day ahead and, for a new or better place, calls
 * showNotification. showNotification turns the user's priority, LED, vibration and sound
 * preferences into builder settings and, from Android 8, into the arguments of validateChannelId.
 * Both returns in doWork report success, so WorkManager does not rerun the work.
 */
package com.jalravio.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.app.DareApp;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Asks the server for the user's place in the dares ranking once a day (DailyService checks
 * preferenceDetectRankingTimeOut). A place that is new or better than the stored one is announced
 * with a local notification that opens the dares tab; 0 means not ranked.
 */
public class DetectYourRanking extends Worker {

    public DetectYourRanking(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        final String userKey = Prefs.getString("userKey", null);
        // Without a userKey no request is sent and the work ends at once.
        if (TextUtils.isEmpty(userKey)) {
            return Result.success();
        }

        RequestParams params = new RequestParams();
        params.add("action", "tordGetRank");
        params.add("userKey", userKey);
        params.add("appKey", "YOUR_APP_KEY");
        request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Any other reply, like onFailure, writes nothing, so the stored rank and the
                    // timeout keep their old values.
                    if (response.getInt("success") == 1) {
                        int rank = response.getInt("rank");
                        int previousRank = Prefs.getInt("userTordRank", 0);
                        Prefs.putInt("userTordRank", rank);
                        // Next check no sooner than in one day
                        Prefs.putLong("preferenceDetectRankingTimeOut", AndroidUtilities.getCurrentTime() + 24 * 60 * 60 * 1000L);
                        // Lower numbers are better places: previous 0 and rank 7 notifies,
                        // previous 5 and rank 3 notifies, previous 3 and rank 5 or rank 0 does
                        // not. The rank is stored above either way.
                        if (rank > 0 && (previousRank == 0 || rank < previousRank)) {
                            showNotification(getApplicationContext(),
                                    getApplicationContext().getString(R.string.into_notif_rank_title, rank),
                                    getApplicationContext().getString(R.string.into_notif_rank_desc));
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
        return Result.success();
    }

    /**
     * Same priority, LED, vibration and sound choices as the other local notices, on the general
     * channel.
     */
    private void showNotification(Context context, String title, String desc) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.into_ic_small_notification_tord);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(desc);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("notificationType", "61");
        // A per-call data URI keeps this Intent from being equal to an earlier one, so an older
        // PendingIntent is not reused for it.
        intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));

        // A preferencePriorityChoice other than 1 or 2 leaves the builder's default priority and
        // IMPORTANCE_NONE for the channel.
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (Prefs.getInt("preferencePriorityChoice", 2) == 1) {
            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (Prefs.getInt("preferencePriorityChoice", 2) == 2) {
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
            importance = NotificationManager.IMPORTANCE_HIGH;
        }

        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        // Choices 1, 2 and 3 each pick a fixed colour and every other value a fourth; the light
        // blinks one second on, one second off.
        int color = ledChoice == 1 ? 0xFFFF00FF : ledChoice == 2 ? 0xFFFFFFFF : ledChoice == 3 ? 0xFF00FF00 : 0xFFFF0000;
        notificationBuilder.setLights(color, 1000, 1000);

        // Choice 1 gives {0, 0} with no setVibrate call, choice 3 an empty pattern plus the
        // default vibration, choice 2 the pattern {0, 100, 0, 100} and any other value one 1000 ms
        // buzz; the pattern also goes to the channel.
        long[] vibrationPattern = new long[]{0, 1000};
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrationPattern = new long[]{0, 0};
        } else if (vibrationChoice == 3) {
            vibrationPattern = new long[0];
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else {
            if (vibrationChoice == 2) vibrationPattern = new long[]{0, 100, 0, 100};
            notificationBuilder.setVibrate(vibrationPattern);
        }

        Uri soundUri = null;
        // soundUri only reaches the channel, never the builder; a value other than 1 leaves it
        // null.
        if (Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1) {
            int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
            if (soundChoice == -1) {
                soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else {
                // Choices 1 and 2 have their own raw resource and any other value but -1 gets
                // pull_out.
                int sound = soundChoice == 1 ? R.raw.intuition : soundChoice == 2 ? R.raw.open_ended : R.raw.pull_out;
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + sound);
            }
        }

        // From Android 8 the channel's settings rule over the builder's importance, vibration,
        // lights and sound, so they are handed to validateChannelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibrationPattern, color, soundUri, importance));
        }
        DareApp.getInstance().notificationManager.notify(AndroidUtilities.getID(), notificationBuilder.build());
    }
}
