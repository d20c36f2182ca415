/*
 * Handles a queued answer to an opponent's request to skip a truth-or-dare question. doWork marks
 * the game's skip response as pending in the local database, then sendRequest posts the answer to
 * the server with the stored user key. On a success reply, sendRequest updates the game's turn,
 * timing and history fields and branches on whether the skip was declined or accepted. For an
 * accepted skip it builds a notification through showTordSkipNotification, with getCircleBitmap
 * cropping the avatar. Every UI effect, from badge events to failure toasts, is posted to the UI
 * thread through AndroidUtilities.runOnUIThread, and the worker reports success whatever the
 * server answered.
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
import com.jalravio.activities.ui.SubmitTordActivity;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WorkManager constructs this worker and supplies the input read in doWork; it keeps no fields, so
 * its state lives in the database, Prefs and the worker input.
 */
public class TordRequestSkipServiceBg extends Worker {

    public TordRequestSkipServiceBg(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Crops a bitmap to the ellipse inscribed in its bounds, which is a circle only for square
     * input, and returns a new ARGB_8888 bitmap, or null for null input. The input is recycled, so
     * callers must not draw it afterwards.
     */
    private static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Only the alpha of this colour matters: the oval is drawn fully opaque as a mask, and its
        // red channel never shows in the result.
        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so pixels outside the oval stay see-through
        // after compositing.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);
        // SRC_IN keeps each source pixel only where the destination oval is opaque, so the photo
        // shows inside the oval and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // Frees the input's pixel memory at once; the returned output holds its own pixels and is
        // unaffected.
        bitmap.recycle();
        return output;
    }

    /**
     * Sends the skip answer for gameId and applies the server's result locally. An accepted value
     * of 0 takes the decline path below and any other value takes the accept path, while toasts
     * and result events distinguish accepted == 1 from the rest. fileName is the path of an image
     * decoded as the notification avatar on the accept path. A non-success reply, malformed JSON,
     * a transport failure and a thrown exception each show a toast and post the matching failed
     * event.
     */
    private void sendRequest(int gameId, final int accepted, final String fileName) {
        try {
            final SqlHelper databaseHandler = SqlHelper.getInstance(getApplicationContext());

            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "tordSkipAction");
            // With no stored key the default is null, which is added to the params unchecked.
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("gameId", String.valueOf(gameId));
            requestParams.add("accepted", String.valueOf(accepted));

            // The callbacks capture gameId, accepted, fileName and databaseHandler, so they work
            // with the values fixed when the request was built.
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Any success value other than 1 counts as a rejected answer and falls to
                        // the failure toast below; a missing success key throws JSONException and
                        // is reported the same way.
                        if (response.getInt("success") == 1) {
                            // When the server reports that its push message did not go out
                            // (gcmSuccess 0), the returned gcmParams go to a separate job for
                            // resending; an absent key or empty params skips this.
                            if (response.has("gcmSuccess")) {
                                if (response.getInt("gcmSuccess") == 0) {
                                    final String gcmParams = response.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams))
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }

                            // Stamps the game as updated now and marks the skip response as
                            // delivered (status 1), replacing the pending status 0 that doWork set
                            // before the request.
                            long currentTime = AndroidUtilities.getCurrentTime();
                            databaseHandler.updateTordLastUpdatedTime(gameId, currentTime);

                            databaseHandler.updateRequestedSkipResponseStatus(gameId, 1);

                            // Decline path: the recipient's turn flag is set to 1 and the next
                            // ping time to 1,200,000 (20 × 60000) past the current time.
                            if (accepted == 0) {
                                databaseHandler.updateRecipientsTurn(gameId, 1);
                                databaseHandler.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + (20 * 60000));
                                final TordObject tordObject = databaseHandler.getTordObjectByGameId(gameId);
                                // A missing game row returns here, which also skips the history,
                                // badge and success-event steps after the branch.
                                if (tordObject == null)
                                    return;
                                // A turn sync is scheduled only when the game has a session id.
                                if (!TextUtils.isEmpty(tordObject.getTordSessionId()))
                                    WorkLauncher.scheduleSyncTordTurn(tordObject.getTordSessionId());
                            } else {
                                // Accept path: the recipient's turn flag is cleared, one skip is
                                // counted as used on this question, and the action code is set to
                                // 6 before the notification is built.
                                databaseHandler.updateRecipientsTurn(gameId, 0);
                                databaseHandler.updateRecipientSkipsUsedThisQuestion(gameId, 1);
                                databaseHandler.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                                databaseHandler.updateTordAction(gameId, 6);

                                // Divides 160 by the pixel size of 50 dp to choose a decode
                                // subsampling. If dp(50) returns 100, scaleFactor is 1.6 and
                                // inSampleSize becomes 1, so the image decodes at full size. If it
                                // returns 40, scaleFactor is 4.0 and inSampleSize is 4, which
                                // decodes at a quarter of the width and height. Factors below 1
                                // are clamped to 1.
                                final float scaleFactor = 160f / (float) AndroidUtilities.dp(50);

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;
                                // decodeFile gives null when the file cannot be decoded; that null
                                // reaches the notification, which then uses the placeholder
                                // avatar.
                                Bitmap originalBitmap = BitmapFactory.decodeFile(fileName, options);

                                // The notification posted later in this branch uses this same id,
                                // which is saved with the game first.
                                final int notificationMessageId = AndroidUtilities.getID();
                                databaseHandler.updateGameRequestedSkipSubmitNotification(gameId, notificationMessageId);

                                // Re-reads the game after the updates above, so the description
                                // and the notification intent see the new turn, skip and action
                                // values.
                                final SqlHelper databaseHandler = SqlHelper.getInstance(getApplicationContext());
                                final TordObject tordObject = databaseHandler.getTordObjectByGameId(gameId);

                                if (tordObject == null) {
                                    return;
                                }
                                final String recipientUsername = tordObject.getRecipientUsername();
                                // Capitalises the first letter of the recipient's username, which
                                // needs a non-null, non-empty username because substring(0, 1)
                                // throws on an empty string.
                                final String uppercaseUsername = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);

                                String description = "";
                                // Play styles 0 and 1 each have their own strings, and any other
                                // style uses the third set; within each set, tord choice 1 selects
                                // the truth text and any other choice the dare text.
                                if (tordObject.getGamePlayStyle() == 0) {
                                    description = getApplicationContext().getString(tordObject.getTordChoice() == 1 ? R.string.into_dare_skipped_truth_desc_game_style_1 : R.string.into_dare_skipped_dare_desc_game_style_1, uppercaseUsername);
                                } else if (tordObject.getGamePlayStyle() == 1) {
                                    description = getApplicationContext().getString(tordObject.getTordChoice() == 1 ? R.string.into_dare_skipped_truth_desc_game_style_2 : R.string.into_dare_skipped_dare_desc_game_style_2, uppercaseUsername);
                                } else {
                                    description = getApplicationContext().getString(tordObject.getTordChoice() == 1 ? R.string.into_dare_skipped_truth_desc_game_style_3 : R.string.into_dare_skipped_dare_desc_game_style_3, uppercaseUsername);
                                }

                                // The decoded image is cropped only when decoding succeeded;
                                // otherwise null is passed.
                                showTordSkipNotification(getApplicationContext(), getApplicationContext().getString(R.string.into_dare_tord_choice_notification_title), description, fileName, originalBitmap == null ? null : getCircleBitmap(originalBitmap), gameId, notificationMessageId);
                            }

                            // Runs for both paths: the game is read again so the asked question
                            // can be logged, with choice 1 logging the truth text and any other
                            // choice the dare text.
                            final TordObject tordObject = databaseHandler.getTordObjectByGameId(gameId);
                            if (tordObject == null) {
                                return;
                            }

                            final String description = tordObject.getTordChoice() == 1 ? tordObject.getGameAskTruthText() : tordObject.getGameAskDareText();

                            databaseHandler.updateGameRequestedSkipHistory(gameId, description);

                            // The unread count drives the tab badge. A positive count is saved to
                            // Prefs and a badge-update event is posted, while zero or less removes
                            // the saved count and posts the clear event.
                            int counter = databaseHandler.getTordObjectsUnreadMessages();
                            Runnable runnable1;
                            if (counter > 0) {
                                Prefs.putInt("userBadgeTordCounter", counter);
                                runnable1 = new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge);
                                    }
                                };
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                runnable1 = new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge);
                                    }
                                };
                            }
                            AndroidUtilities.runOnUIThread(runnable1);

                            // Reports success after the badge event: first the accept or decline
                            // success event, then a refresh of this game's row in the list, both
                            // carrying gameId.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    NotificationCenter.getInstance().postNotificationName(accepted == 1 ? NotificationCenter.localTordRequestedSkipAcceptSentSuccess : NotificationCenter.localTordRequestedSkipDeclineSentSuccess, gameId);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                                }
                            };
                            AndroidUtilities.runOnUIThread(runnable);
                        } else {
                            // The toast has to be shown on the UI thread. The failed event is
                            // posted from a second runnable, so it is dispatched on a later
                            // UI-thread turn, after the toast.
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), accepted == 1 ? R.string.into_toast_dare_skip_accept_failed : R.string.into_toast_dare_skip_decline_failed, Toast.LENGTH_SHORT).show();
                                    Runnable r = new Runnable() {
                                        @Override
                                        public void run() {
                                            NotificationCenter.getInstance().postNotificationName(accepted == 1 ? NotificationCenter.localTordRequestedSkipAcceptSentFailed : NotificationCenter.localTordRequestedSkipDeclineSentFailed, gameId);
                                        }
                                    };
                                    AndroidUtilities.runOnUIThread(r);
                                }
                            };
                            AndroidUtilities.runOnUIThread(r);
                        }
                    } catch (JSONException e) {
                        // A malformed reply or a missing key is recorded to Crashlytics and
                        // reported to the user like a rejected answer.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), accepted == 1 ? R.string.into_toast_dare_skip_accept_failed : R.string.into_toast_dare_skip_decline_failed, Toast.LENGTH_SHORT).show();
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationCenter.getInstance().postNotificationName(accepted == 1 ? NotificationCenter.localTordRequestedSkipAcceptSentFailed : NotificationCenter.localTordRequestedSkipDeclineSentFailed, gameId);
                                    }
                                };
                                AndroidUtilities.runOnUIThread(r);
                            }
                        };
                        AndroidUtilities.runOnUIThread(r);
                    }
                }

                @Override
                public void onFailure(String errorString) {
                    // errorString is not used here; the user sees the same toast and failed event
                    // as for a rejected answer.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), accepted == 1 ? R.string.into_toast_dare_skip_accept_failed : R.string.into_toast_dare_skip_decline_failed, Toast.LENGTH_SHORT).show();
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    NotificationCenter.getInstance().postNotificationName(accepted == 1 ? NotificationCenter.localTordRequestedSkipAcceptSentFailed : NotificationCenter.localTordRequestedSkipDeclineSentFailed, gameId);
                                }
                            };
                            AndroidUtilities.runOnUIThread(r);
                        }
                    };
                    AndroidUtilities.runOnUIThread(r);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while building or executing the request; the worker still
            // returns success afterwards.
            FirebaseCrashlytics.getInstance().recordException(e);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), accepted == 1 ? R.string.into_toast_dare_skip_accept_failed : R.string.into_toast_dare_skip_decline_failed, Toast.LENGTH_SHORT).show();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            NotificationCenter.getInstance().postNotificationName(accepted == 1 ? NotificationCenter.localTordRequestedSkipAcceptSentFailed : NotificationCenter.localTordRequestedSkipDeclineSentFailed, gameId);
                        }
                    };
                    AndroidUtilities.runOnUIThread(r);
                }
            };
            AndroidUtilities.runOnUIThread(r);
        }
    }

    /**
     * Builds and posts the accepted-skip notification, applying the user's priority, LED,
     * vibration and sound preferences, and returns without posting when the game row is missing.
     * On Android 8.0 and later these preferences are also passed to validateChannelId, and the
     * channel id it returns is set on the builder.
     */
    private static void showTordSkipNotification(final Context context, final String title, final String description, final String fileName, final Bitmap avatar, final int gameId, final int notificationMessageId) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(description)).setContentText(description);
        // Falls back to the bundled placeholder avatar when no cropped image is given.
        mBuilder.setLargeIcon(avatar == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small) : avatar);

        final SqlHelper databaseHandler = SqlHelper.getInstance(context);
        final TordObject tordObject = databaseHandler.getTordObjectByGameId(gameId);
        if (tordObject == null) {
            return;
        }

        Intent resultIntent = new Intent(context, SubmitTordActivity.class);

        // The game object travels in the intent so the opened screen starts from it, and the
        // notification flag marks how it was launched.
        resultIntent.putExtra("tordObject", tordObject);
        resultIntent.putExtra("notification", true);
        // A data URI built from the current time makes this intent differ under
        // Intent.filterEquals, so its PendingIntent does not match one made for an earlier
        // notification.
        resultIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        // API 23 and later get FLAG_IMMUTABLE; older versions get FLAG_UPDATE_CURRENT.
        PendingIntent contentIntent = PendingIntent.getActivity(context, AndroidUtilities.getID(), resultIntent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        int vibrationChoice;
        long[] vibrationPattern = null;
        // For any priority choice other than 1 or 2, no priority is set and importance stays
        // IMPORTANCE_NONE; the default choice, 2, gives high priority.
        int importance = NotificationManager.IMPORTANCE_NONE;

        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);

        if (priorityChoice == 1) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        // LED colour: choice 1 (the default) is magenta, 2 is white, 3 is green, and any other
        // value is red.
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor = Color.RED;
        if (ledChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledChoice == 3) {
            ledColor = Color.GREEN;
        }
        mBuilder.setLights(ledColor, 1000, 1000); // Set the ARGB color, and the number of milliseconds for on and off to flash

        // Off (1, the default) builds a {0, 0} pattern that only reaches the channel, not the
        // builder. Default uses the system vibration and gives the channel an empty pattern.
        vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) { // Off
            vibrationPattern = new long[]{0, 0};
        } else if (vibrationChoice == 2) { // Short
            vibrationPattern = new long[]{0, 100, 0, 100};
            mBuilder.setVibrate(vibrationPattern);
        } else if (vibrationChoice == 3) { // Default
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrationPattern = new long[]{};
        } else { // Long
            vibrationPattern = new long[]{0, 1000};
            mBuilder.setVibrate(vibrationPattern);
        }

        Uri sound = null;
        // Sound is on by default. With no stored sound choice (-1) the system notification sound
        // is used; choices 1 and 2 pick bundled tones, and any other value a third tone, each
        // addressed as an android.resource URI for this package's raw resource id.
        if (Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1) {
            int choice = Prefs.getInt("preferenceSoundChoice", -1);
            if (choice == -1) {
                sound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else {
                if (choice == 1) {
                    sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
                } else if (choice == 2) {
                    sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
                } else {
                    sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
                }
            }
            // Before Android 8.0 the sound is set on the builder; from 8.0 it only reaches the
            // channel below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mBuilder.setSound(sound, AudioManager.STREAM_NOTIFICATION);
            }
        } else {
            sound = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel key is built from -2, the tord label and the vibration, LED, sound and
            // importance chosen above.
            String channelId = AndroidUtilities.validateChannelId(-2, DareApp.getInstance().getString(R.string.into_btn_tord), vibrationPattern, ledColor, sound, importance);
            mBuilder.setChannelId(channelId);
        }

        Notification notification = mBuilder.build();

        // notificationId is a unique int for each notification that you must define
        if (Build.VERSION.SDK_INT >= 33) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }
        // Posts under the id the caller saved with the game, so posting again with that id
        // replaces this notification instead of adding another.
        DareApp.getInstance().notificationManager.notify(notificationMessageId, notification);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Tells listeners on the UI thread that a skip notification for this game was
                // shown.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSkipSubmitReceived, gameId);
            }
        };
        AndroidUtilities.runOnUIThread(runnable);
    }

    /**
     * Reads gameId, accepted and fileName from the worker input; missing ints default to 0, so a
     * missing accepted means decline, and a missing fileName is null. Before sending, the skip
     * response is marked pending (status 0) with a status time 30000 past the current time, and
     * sendRequest sets status 1 on success.
     */
    @NonNull
    @Override
    public Result doWork() {
        int gameId = getInputData().getInt("gameId", 0);
        int accepted = getInputData().getInt("accepted", 0);
        String fileName = getInputData().getString("fileName");

        SqlHelper.getInstance(getApplicationContext()).updateRequestedSkipResponseStatus(gameId, 0);
        SqlHelper.getInstance(getApplicationContext()).updateRequestedSkipResponseStatusTime(gameId, AndroidUtilities.getCurrentTime() + 30000);

        sendRequest(gameId, accepted, fileName);

        // Success is returned for every outcome, so failures show up only as toasts, events and
        // Crashlytics records.
        return Result.success();
    }
}
