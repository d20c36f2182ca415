/*
 * Background job that tells the server the user accepted a tord invite for one game and, on
 * success, updates the local game row and raises a notification offering Truth and Dare choices,
 * using a round version of the given image as its icon. doWork reads the game id and image path
 * from the work input, stops early when the stored invite is already accepted, and otherwise calls
 * sendRequest. Every outcome of sendRequest writes the invite response status to the database, 1
 * on success and -1 on any failure, and then posts NotificationCenter events and a toast on the UI
 * thread. showTordInviteNotification builds and posts the notification from user preferences for
 * priority, light, vibration and sound.
 */
package com.jalravio.jobs;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.CreateTordActivity;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WorkManager runs doWork on a background thread, which is why every toast and NotificationCenter
 * post below is wrapped in runOnUIThread.
 */
public class SendTordAcceptInviteBgService extends Worker {
    public SendTordAcceptInviteBgService(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size that keeps only the pixels inside the
     * inscribed oval, so a square image becomes a circle and a 200x100 image becomes an ellipse;
     * null input gives null. The input bitmap is recycled, so the caller must not use it
     * afterwards.
     */
    private static Bitmap getCircleBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so the corners outside the oval stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // The oval's colour never shows; the oval only marks which pixels SRC_IN will keep.
        paint.setColor(Color.RED);
        canvas.drawOval(rectF, paint);
        // SRC_IN draws the source bitmap only where the oval was drawn, which cuts the image to
        // that shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return output;
    }

    /**
     * Sends the accept for gameId and handles each outcome through the listener; fileName is used
     * only on success, as the icon source and as an extra on the choice actions.
     */
    private void sendRequest(int gameId, String fileName) {
        SqlHelper mHelper = SqlHelper.getInstance(getApplicationContext());
        try {
            RequestParams mParams = new RequestParams();
            mParams.add("action", "tordAcceptInvite");
            // If no user key has been saved, null is sent for it.
            mParams.add("userKey", Prefs.getString("userKey", null));
            mParams.add("appKey", "YOUR_APP_KEY");
            mParams.add("gameId", String.valueOf(gameId));
            com.jalravio.server.request.executeSync(mParams, new com.jalravio.server.request.getResponseListener() {
                @Override
                public void onFailure(String responseErrorMsg) {
                    // The failed status (-1) is written before the UI is told, so screens
                    // refreshed by the posts below read the new status.
                    mHelper.updateInviteResponseStatus(gameId, -1);
                    AndroidUtilities.runOnUIThread(() -> {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteAcceptSentFailed, gameId);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
                    });
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // getInt throws JSONException when success is missing or not numeric, and
                        // that leads to the failure handling in the catch below.
                        int success = response.getInt("success");
                        if (success == 1) {
                            // A gcmSuccess of 0 with non-empty gcmParams schedules a resend job
                            // for those params. A missing key or any other value skips the resend,
                            // and the accept still counts as successful.
                            if (response.has("gcmSuccess")) {
                                int gcmSuccess = response.getInt("gcmSuccess");
                                if (gcmSuccess == 0) {
                                    String gcmParams = response.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }
                            // Clears the new-game flag, sets action 2 and status 1, stamps the
                            // update time and marks the invite accepted (1); that last value also
                            // makes a later doWork for this game return without sending.
                            mHelper.updateAddNewTordGame(gameId, 0);
                            mHelper.updateTordAction(gameId, 2);
                            mHelper.updateTordStatus(gameId, 1);
                            mHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            mHelper.updateInviteResponseStatus(gameId, 1); //accepted
                            //raise choice notification
                            double screenDensity = 160.0f / AndroidUtilities.dp(50);
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inSampleSize = screenDensity < 1.0f ? 1 : (int) screenDensity;
                            // When the file can't be decoded, bitmap is null and the notification
                            // falls back to the placeholder avatar.
                            Bitmap bitmap = BitmapFactory.decodeFile(fileName, bmOptions);
                            // The id is stored on the game row and is also passed to the
                            // notification and its action intents, so all of them refer to the
                            // same notification.
                            int notificationId = AndroidUtilities.getID();
                            SqlHelper.getInstance(getApplicationContext()).updateChoiceResponseNotificationId(gameId, notificationId);
                            TordObject tordObject = SqlHelper.getInstance(getApplicationContext()).getTordObjectByGameId(gameId);
                            // With no row for the game, neither the notification nor the success
                            // toast and events are posted.
                            if (tordObject == null) {
                                return;
                            }
                            String recipientName = tordObject.getRecipientUsername();
                            // Capitalises the first letter, so "sam" becomes "Sam"; the name must
                            // be non-empty here.
                            recipientName = recipientName.substring(0, 1).toUpperCase() + recipientName.substring(1);
                            String notificationMessage = getApplicationContext().getString(R.string.into_dare_tord_choice_notification_desc, recipientName);
                            showTordInviteNotification(getApplicationContext(),
                                    getApplicationContext().getString(R.string.into_dare_tord_choice_notification_title),
                                    notificationMessage,
                                    fileName,
                                    bitmap == null ? null : getCircleBitmap(bitmap),
                                    gameId,
                                    notificationId);
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_success, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteAcceptSentSuccess, gameId);
                                // A recipient profile type of 1 selects the paid-games events; any
                                // other value selects the new-games events.
                                NotificationCenter.getInstance().postNotificationName(tordObject.getRecipientProfileType() == 1 ? NotificationCenter.tordFragmentRemovePaidGameByGameId : NotificationCenter.tordFragmentRemoveNewGameByGameId, gameId);
                                NotificationCenter.getInstance().postNotificationName(tordObject.getRecipientProfileType() == 1 ? NotificationCenter.tordFragmentUpdatePaidGames : NotificationCenter.tordFragmentUpdateNewGames);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            });
                        } else {
                            // A success value other than 1 is handled the same way as a failed
                            // call.
                            mHelper.updateInviteResponseStatus(gameId, -1);
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteAcceptSentFailed, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
                            });
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        mHelper.updateInviteResponseStatus(gameId, -1);
                        AndroidUtilities.runOnUIThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteAcceptSentFailed, gameId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions that reach this level are recorded and then reported to the user the same
            // way as the listener's failures.
            FirebaseCrashlytics.getInstance().recordException(e);
            mHelper.updateInviteResponseStatus(gameId, -1);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteAcceptSentFailed, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_failed, Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Builds and posts the Truth/Dare choice notification for gameId under notificationId. It
     * reads the game row again and returns without posting if that row is gone. Tapping the
     * notification opens CreateTordActivity with the game object, and each of the two actions
     * sends a broadcast.
     */
    private static void showTordInviteNotification(Context context, String title, String message, String originalPicturePath, Bitmap notificationLargeIcon, int gameId, final int notificationId) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.into_ic_small_notification_tord);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        // When no icon bitmap is given, the bundled placeholder avatar is decoded and used.
        notificationBuilder.setLargeIcon(notificationLargeIcon == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small) : notificationLargeIcon);
        TordObject tordInfo = SqlHelper.getInstance(context).getTordObjectByGameId(gameId);
        if (tordInfo == null) {
            return;
        }
        Intent intent = new Intent(context, CreateTordActivity.class);
        intent.putExtra("tordObject", tordInfo);
        intent.putExtra("notification", true);
        // A time-based data URI makes each content Intent distinct, so PendingIntent matching does
        // not hand back an earlier intent with stale extras.
        intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        // FLAG_IMMUTABLE is used from API 23 up and FLAG_UPDATE_CURRENT below that.
        int notificationFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, notificationFlag);
        notificationBuilder.setContentIntent(pendingIntent);
        // Priority preference 1 gives default priority and 2, the default, gives high. Any other
        // value leaves the builder priority unset and importance at IMPORTANCE_NONE. Below API 26
        // importance stays NONE in every case, since it only feeds the channel.
        int importance = NotificationManager.IMPORTANCE_NONE;
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityChoice == 1) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_DEFAULT : importance;
        } else if (priorityChoice == 2) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_HIGH : importance;
        }
        // LED preference 1, the default, gives magenta, 2 white, 3 green and anything else red.
        // The light is on for 1000 ms and off for 1000 ms.
        int ledColor = Color.RED;
        int ledColorChoice = Prefs.getInt("preferenceLedChoice", 1);
        if (ledColorChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledColorChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledColorChoice == 3) {
            ledColor = Color.GREEN;
        }
        notificationBuilder.setLights(ledColor, 1000, 1000);
        // Vibration preference 1, the default, leaves the builder's vibration unset and passes
        // {0,0} to the channel. Choice 2 sets two 100 ms pulses, 3 uses the system default
        // vibration with an empty pattern for the channel, and any other value vibrates once for
        // 1000 ms.
        long[] vibratePattern;
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibratePattern = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibratePattern = new long[]{0, 100, 0, 100};
            notificationBuilder.setVibrate(vibratePattern);
        } else if (vibrationChoice == 3) {
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibratePattern = new long[0];
        } else {
            vibratePattern = new long[]{0, 1000};
            notificationBuilder.setVibrate(vibratePattern);
        }
        // A sound is chosen only when the receive-sound preference is 1; otherwise the URI stays
        // null. Choice -1, the default, is the system notification sound, 1 and 2 pick bundled raw
        // sounds, and any other value picks the third.
        boolean receiveNotifications = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        Uri tordNotificationSound = null;
        if (receiveNotifications) {
            if (soundChoice == -1) {
                tordNotificationSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                tordNotificationSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                tordNotificationSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                tordNotificationSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // Below API 26 the sound goes on the notification itself. From 26 on, sound,
            // vibration, lights and importance belong to the channel, so they are passed to
            // validateChannelId instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder.setSound(tordNotificationSound, AudioManager.STREAM_NOTIFICATION);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The returned channel id is attached so the notification is posted on the channel
            // made for these settings.
            String channelId = AndroidUtilities.validateChannelId(-2, DareApp.getInstance().getString(R.string.into_btn_tord), vibratePattern, ledColor, tordNotificationSound, importance);
            notificationBuilder.setChannelId(channelId);
        }
        //add custom notification actions:
        Intent broadcastIntentTruth = new Intent(context, BroadCastChoiceTruthTordReceiver.class);
        // Both action intents carry the game id, this notification's id and the image path, so the
        // receiver knows which game and which notification the choice belongs to.
        broadcastIntentTruth.putExtra("gameId", gameId);
        broadcastIntentTruth.putExtra("notificationId", notificationId);
        broadcastIntentTruth.putExtra("fileName", originalPicturePath);
        Intent broadcastIntentDare = new Intent(context, BroadCastChoiceDareTordReceiver.class);
        broadcastIntentDare.putExtra("gameId", gameId);
        broadcastIntentDare.putExtra("notificationId", notificationId);
        broadcastIntentDare.putExtra("fileName", originalPicturePath);
        int pendingIntentFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent truthPendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), broadcastIntentTruth, pendingIntentFlag);
        PendingIntent darePendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), broadcastIntentDare, pendingIntentFlag);
        // Action labels are shown in upper case; icon 0 means the actions have no icon.
        notificationBuilder.addAction(0, DareApp.getInstance().getString(R.string.into_dare_pending_intent_truth).toUpperCase(), truthPendingIntent);
        notificationBuilder.addAction(0, DareApp.getInstance().getString(R.string.into_dare_pending_intent_dare).toUpperCase(), darePendingIntent);

        Notification notification = notificationBuilder.build();
        if (Build.VERSION.SDK_INT >= 33) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }
        // Posts under the id saved on the game row in sendRequest, then tells listeners on the UI
        // thread that a choice notification was raised for this game.
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordChoiceReceived, gameId);
        });
    }

    @NonNull
    @Override
    public Result doWork() {
        // gameId falls back to 0 when missing from the input, and fileName may be null.
        int gameId = getInputData().getInt("gameId", 0);
        String fileName = getInputData().getString("fileName");
        TordObject tordObject = SqlHelper.getInstance(getApplicationContext()).getTordObjectByGameId(gameId);
        // An invite already marked accepted (1) is not sent again.
        if (tordObject != null && tordObject.getInviteResponseStatus() == 1) {
            return Result.success();
        }
        sendRequest(gameId, fileName);
        // Returns success on every path, even after a failed request. Failure is reported through
        // the -1 status and the UI events rather than through a WorkManager retry.
        return Result.success();
    }
}
