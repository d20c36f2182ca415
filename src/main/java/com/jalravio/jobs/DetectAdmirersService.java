/*
 * Runs as a WorkManager job that asks the server for the signed-in user's admirers and posts one
 * local notification when the answer holds between two and ten of them; it then pushes back the
 * next check by a stored timeout. doWork calls findMyAdmirers, which reads a user key, an opt-in
 * flag and that timeout from Prefs before making the request; the response listener then calls
 * showNotification. showNotification turns the user's priority, light, vibration and sound
 * preferences into builder settings and, on Android 8 and later, into a notification channel. The
 * job reports success once findMyAdmirers returns, whether or not anything was posted.
 */
package com.jalravio.jobs;

import android.Manifest;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectAdmirersService extends Worker {

  public DetectAdmirersService(@NonNull  Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @NonNull
  @Override
  public Worker.Result doWork() {

    // Success is returned even when the request fails or finds nothing, so WorkManager never
    // retries this run.
    findMyAdmirers();

    return Worker.Result.success();
  }

  private void findMyAdmirers() {

    // Without a stored user key no request is made; TextUtils.isEmpty treats both null and the
    // empty string as missing.
    final String userKey = Prefs.getString("userKey", null);
    if (TextUtils.isEmpty(userKey)) {
      return;
    }

    // The opt-in flag defaults to true, so only an explicitly stored false stops the check.
    if(!Prefs.getBoolean("userAdmirersNotification", true)) {
      return;
    }

    // After a notification, a timeout is stored that blocks requests until the current time
    // reaches it; the default of 0 lets the first check through.
    if (AndroidUtilities.getCurrentTime() < Prefs.getLong("userAdmirersNotificationCountTimeOut", 0)) {
      return;
    }

    // Only page 0 is requested, so the count shown in the notification is the number of entries on
    // that single page.
    RequestParams params = new RequestParams();
    params.add("action", "cardsGetAdmirers");
    params.add("appVersionCode", String.valueOf(471));
    params.add("page", String.valueOf(0));
    params.add("userKey", userKey);
    params.add("appKey", "YOUR_APP_KEY");

    request.executeSync(params, new request.getResponseListener() {
      @Override
      public void onFailure(String error) {

      }

      @Override
      public void onSuccess(JSONObject response) {
        try {
          // A success value other than 1 is ignored silently; a missing key or list throws
          // JSONException, which the catch below records to Crashlytics.
          if (response.getInt("success") == 1) {
            JSONArray list = response.getJSONArray("list");
            // One admirer, or more than ten, yields neither a notification nor a new timeout. With
            // 1 or 11 entries nothing happens; with 5 the title is formatted with 5 and the
            // timeout is stored.
            if (list.length() > 1 && list.length() <= 10) {
              showNotification(getApplicationContext(),
                getApplicationContext().getString(R.string.into_notif_admirer_title, list.length()),
                getApplicationContext().getString(R.string.into_notif_admirer_desc));

              // Next admirers notification no sooner than in three days
              Prefs.putLong("userAdmirersNotificationCountTimeOut", AndroidUtilities.getCurrentTime() + 3 * 24 * 60 * 60 * 1000L);
            }

          }
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      }
    });
  }


  private void showNotification(Context context, String title, String desc) {
    // Each call draws a fresh id from getID, so repeated calls post separate notifications as long
    // as getID returns distinct values.
    final int notificationId = AndroidUtilities.getID();

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
    notificationBuilder.setSmallIcon(R.drawable.into_ic_small_notification_super_like);
    notificationBuilder.setColor(ContextCompat.getColor(context,  R.color.colorPrimary));
    notificationBuilder.setAutoCancel(true);
    notificationBuilder.setContentTitle(title);
    notificationBuilder.setContentText(desc);

    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("notificationType", "58");
    // The time-based data URI makes each Intent differ under Intent equality, so
    // PendingIntent.getActivity does not reuse an earlier intent. The request code from getID also
    // keeps each tap target separate.
    intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
    // Android 6 and later get an immutable PendingIntent; older versions use FLAG_UPDATE_CURRENT.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    notificationBuilder.setContentIntent(pendingIntent);

    int importanceAfter26 = 0;
    // The priority choice defaults to 2 (high). A stored value other than 1 or 2 sets no priority
    // on the builder and leaves importance at 0 for the channel helper.
    if(Prefs.getInt("preferencePriorityChoice", 2) == 1){
      notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
      importanceAfter26 = NotificationManager.IMPORTANCE_DEFAULT;
    } else if(Prefs.getInt("preferencePriorityChoice", 2) == 2){
      notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
      importanceAfter26 = NotificationManager.IMPORTANCE_HIGH;
    }

    // The light colour starts at -65536, and choices 1 to 3 replace it, so the default choice of 1
    // gives -65281. The lights blink 1000 ms on and 1000 ms off.
    int color = -65536;
    if(Prefs.getInt("preferenceLedChoice", 1) == 1){
      color = -65281;
    } else if(Prefs.getInt("preferenceLedChoice", 1) == 2){
      color = -0x1;
    } else if(Prefs.getInt("preferenceLedChoice", 1) == 3){
      color = -16711936;
    }
    notificationBuilder.setLights(color, 1000, 1000);

    long[] vibrationPattern;
    // Choice 1, the default, builds a pattern but sets no vibration on the builder; that pattern
    // only reaches the channel helper. Choice 3 uses the system default vibration and passes an
    // empty pattern. Any value outside 1 to 3 gets a single 1000 ms buzz.
    if(Prefs.getInt("preferenceVibrationChoice", 1) == 1){
      vibrationPattern = new long[]{0, 0};
    } else if(Prefs.getInt("preferenceVibrationChoice", 1) == 2){
      vibrationPattern = new long[]{0, 100, 0, 100};
      notificationBuilder.setVibrate(vibrationPattern);
    } else if(Prefs.getInt("preferenceVibrationChoice", 1) == 3){
      vibrationPattern = new long[0];
      notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
    } else {
      vibrationPattern = new long[]{0, 1000};
      notificationBuilder.setVibrate(vibrationPattern);
    }

    // Sound is on only when the stored value is 1, which is also the default. When sound is off,
    // soundUri stays null and is passed to the channel helper as null.
    boolean receiveSound = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
    Uri soundUri = null;
    if(receiveSound){
      // Choice -1, the default, uses the system notification sound, and 1 to 3 pick bundled raw
      // resources. Any other value falls back to the same resource as choice 3.
      if(Prefs.getInt("preferenceSoundChoice", -1) == -1){
        soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
      } else if(Prefs.getInt("preferenceSoundChoice", -1) == 1){
        soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
      } else if(Prefs.getInt("preferenceSoundChoice", -1) == 2){
        soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
      } else if(Prefs.getInt("preferenceSoundChoice", -1) == 3){
        soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
      } else {
        soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
      }
      // Before Android 8 the sound is set on each notification; from Android 8 on it takes effect
      // only through the channel.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        notificationBuilder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
      }
    }

    // On Android 8 and later a notification needs a channel, so the helper receives every chosen
    // setting (vibration, colour, sound, importance) and returns the channel id to use.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelId = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibrationPattern, color, soundUri, importanceAfter26);
      notificationBuilder.setChannelId(channelId);
    }
    Notification notification = notificationBuilder.build();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
    }
    // The notification is posted through the application-wide NotificationManager under the id
    // drawn at the start.
    DareApp.getInstance().notificationManager.notify(notificationId, notification);

  }
}
