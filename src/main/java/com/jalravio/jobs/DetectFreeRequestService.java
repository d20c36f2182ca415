/*
 * Runs as a WorkManager job that, for users whose stored profile type is not 0, fetches their
 * pending free-session requests, stores the count in Prefs and tells the UI to refresh. doWork
 * calls findFreeRequests. Its response listener writes freeSessionRequestsCount and posts
 * localUpdateFreeRequestsCount on the UI thread. If overview notifications are enabled and the
 * list is non-empty, it also calls showNotification. showNotification maps the user's priority,
 * light, vibration and sound preferences to builder settings and, on Android 8 and later, to a
 * channel, then posts the notification with a fresh id. The job reports success once
 * findFreeRequests returns.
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

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectFreeRequestService extends Worker {

  public DetectFreeRequestService(@NonNull  Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @NonNull
  @Override
  public Worker.Result doWork() {

    findFreeRequests();

    // Success is returned even after a failed request, so WorkManager does not retry this run.
    return Worker.Result.success();
  }

  private void findFreeRequests() {

    try {
      // Profile type 0 is also the default, so a user with no stored type never triggers the
      // request.
      if (Prefs.getInt("userProfileType", 0) == 0) {
        return;
      }

      RequestParams params = new RequestParams();
      params.add("action", "paidGetFreeSessions");
      // The stored user key is sent exactly as read, with null as its fallback value.
      params.add("userKey", Prefs.getString("userKey", null));
      params.add("page", String.valueOf(0));

      request.executeSync(params, new request.getResponseListener() {
        @Override
        public void onFailure(String error) {
          // On failure the error is only logged to Crashlytics; the stored count and the UI keep
          // their previous values.
          FirebaseCrashlytics.getInstance().log(error);
        }

        @Override
        public void onSuccess(JSONObject response) {
          try {

            // A success value other than 1 changes nothing; missing keys throw JSONException,
            // which the inner catch records.
            if (response.getInt("success") == 1) {
              JSONArray list = response.getJSONArray("list");

              // An empty list stores a count of 0 and updates the UI, but posts no notification.
              if (list.length() == 0) {
                Prefs.putInt("freeSessionRequestsCount", 0);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateFreeRequestsCount));
                return;
              }
              // The stored count is the length of page 0 only; for example, three entries store 3.
              Prefs.putInt("freeSessionRequestsCount", list.length());


              // The event goes through runOnUIThread so NotificationCenter observers run on the
              // main thread. It fires before the preference check, so the stored count and the UI
              // event update even when overview notifications are switched off.
              AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateFreeRequestsCount));

              // Overview notifications default to on (1); only a stored 0 suppresses them.
              if(Prefs.getInt("preferenceFreeRequestsOverviewNotifications", 1) == 0){
                return;
              }
              // Exactly one request selects the singular description desc1, and two or more select
              // desc2. The type "55" becomes the extra handed to MainActivity.
              showNotification(getApplicationContext(),
                getApplicationContext().getString(R.string.into_free_session_overview_title),
                list.length() == 1 ? getApplicationContext().getString(R.string.into_free_session_overview_desc1) : getApplicationContext().getString(R.string.into_free_session_overview_desc2), "55");
            }

          } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
          }
        }
      });
    } catch (Exception e) {
      // This catch handles exceptions thrown while building the request or inside executeSync
      // itself, recording them without failing the job.
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }


  /**
   * Builds and posts one notification whose tap opens MainActivity carrying the given type as an
   * extra. Each call draws a fresh id from getID.
   */
  private void showNotification(Context context, String title, String desc, String type) {
    final int notificationId = AndroidUtilities.getID();

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
    notificationBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
    notificationBuilder.setColor(ContextCompat.getColor(context,  R.color.colorPrimary));
    notificationBuilder.setAutoCancel(true);
    notificationBuilder.setContentTitle(title);
    // The description is set only through BigTextStyle, with no setContentText call, so the text
    // appears through the expanded style.
    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(desc));

    Intent intent = new Intent(context, MainActivity.class);
    // The type string serves as both the key and the value of the extra; for example, type "55"
    // adds the extra "55" with the value "55".
    intent.putExtra(type, type);
    // The time-based data URI, together with the request code from getID, keeps each PendingIntent
    // distinct so earlier intents are not reused.
    intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
    // Android 6 and later get an immutable PendingIntent; older versions use FLAG_UPDATE_CURRENT.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    notificationBuilder.setContentIntent(pendingIntent);

    int importanceAfter26 = 0;
    // The priority choice defaults to 2 (high). Any value other than 1 or 2 leaves the priority
    // unset and the importance at 0.
    if(Prefs.getInt("preferencePriorityChoice", 2) == 1){
      notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
      importanceAfter26 = NotificationManager.IMPORTANCE_DEFAULT;
    } else if(Prefs.getInt("preferencePriorityChoice", 2) == 2){
      notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
      importanceAfter26 = NotificationManager.IMPORTANCE_HIGH;
    }

    // Choices 1 to 3 replace the starting colour -65536, and any other value keeps it. The lights
    // blink 1000 ms on and 1000 ms off.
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
    // Choice 1 passes its pattern only to the channel helper, and choice 3 defers to the system
    // default vibration. Any value outside 1 to 3 uses a single 1000 ms buzz.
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

    boolean receiveSound = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
    Uri soundUri = null;
    if(receiveSound){
      // Choice -1, the default, uses the system notification sound. Choices 1 to 3 and any other
      // value map to bundled raw resources, with other values sharing choice 3's sound.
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
      // Only before Android 8 is the sound set on the notification itself.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        notificationBuilder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
      }
    }

    // From Android 8 on, the vibration, colour, sound and importance reach the notification only
    // through the channel whose id the helper returns.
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
