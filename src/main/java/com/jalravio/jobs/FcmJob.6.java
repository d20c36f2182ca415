package com.jalravio.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.AcceptTordActivity;
import com.jalravio.activities.ui.CreateTordActivity;
import com.jalravio.activities.ui.DareAnswerActivity;
import com.jalravio.activities.ui.DareSkipActivity;
import com.jalravio.activities.ui.DareViewingActivity;
import com.jalravio.activities.ui.GameEndedActivity;
import com.jalravio.activities.ui.RoundCompletedActivity;
import com.jalravio.activities.ui.SkipRequestedActivity;
import com.jalravio.activities.ui.SubmitTordActivity;
import com.jalravio.activities.ui.TordRateActivity;
import com.jalravio.activities.ui.TruthAnswerActivity;
import com.jalravio.activities.ui.TruthSkipActivity;
import com.jalravio.activities.ui.TruthViewingActivity;
import com.jalravio.activities.ui.WaitTordActivity;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Worker that asks the server for all pending push notifications. It skips ones already seen by
 * fcmId and passes the rest to extracted.
 */
public class FcmJob extends Worker {
    private SqlHelper mHelper;

    /**
     * The server's answer is handled inside the listener. onFailure is empty, so a failed request
     * leaves the database untouched.
     */
    private void startPeriodicJob() {
        RequestParams params = new RequestParams();
        params.add("action", "getAllPushNotifications");
        params.add("userKey", Prefs.getString("userKey", null));
        params.add("appKey", "YOUR_APP_KEY");
        request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                try {
                    // A missing "success" or "notifications" key throws JSONException, which is
                    // reported to Crashlytics below.
                    int success = responseObject.getInt("success");
                    if (success == 0) {
                        return;
                    }
                    // The helper is only fetched once the server reports success.
                    mHelper = SqlHelper.getInstance(getApplicationContext());
                    JSONArray array = responseObject.getJSONArray("notifications");
                    if (array.length() == 0) {
                        return;
                    }
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject object = array.getJSONObject(i);
                        if (object == null) {
                            continue;
                        }
                        if (object.has("fcmId")) {
                            String fcm = object.getString("fcmId");
                            if (!TextUtils.isEmpty(fcm)) {
                                if (mHelper.getFcmObject(fcm) != null) {
                                    // we have processed this request before
                                    continue;
                                }
                                // The id is stored before extracted runs, so an item whose
                                // handling throws is still marked as done and is skipped when the
                                // server sends it again. Items with no fcmId, or an empty one, are
                                // never recorded and are handled every time they arrive.
                                mHelper.insertFcmId(fcm);
                            }
                        }
                        extracted(object);
                    }
                } catch (Exception e) {
                    // The catch sits outside the loop, so one failing item drops every item after
                    // it in the same response.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Builds and posts the notification for game gameId. It returns without posting if the game is
     * not in the local database or if its tordAction has no matching screen.
     */
    private static void showTordInviteNotification(Context context, String title, String message, String fileName, Bitmap bitmap, int gameId, int notificationId, int notifyType, int paidLevel) {
        final int notificationImportance;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification_tord);
        TordObject entityObject = SqlHelper.getInstance(context).getTordObjectByGameId(gameId);

        if (entityObject == null) {
            return;
        }

        int color = R.color.colorPrimary;
        // The paid color is used when paidLevel is above 1 or when the game has a non-empty
        // session id.
        if (paidLevel > 1 || !TextUtils.isEmpty(entityObject.getTordSessionId())) {
            color = R.color.into_paid;
        }

        builder.setColor(ContextCompat.getColor(context, color));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(message);
        if (bitmap == null) {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small);
            builder.setLargeIcon(largeIcon);
        } else {
            builder.setLargeIcon(bitmap);
        }

        Intent intent = null;

        // pick the screen that matches the game's current step
        int tordAction = entityObject.getTordAction();
        // For each action, recipientsTurn 0 opens the screen where this user acts, and any other
        // value opens WaitTordActivity. Action 7 ignores the turn. Actions outside 1 to 12 leave
        // intent null.
        if (tordAction == 1) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, AcceptTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 2) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, CreateTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 3) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, SubmitTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 4) {
            if (entityObject.getRecipientsTurn() == 0) {
                // Only when skipping is on and no skip has been used for this question does the
                // skip screen open. Every other case goes straight to answering.
                boolean acctSkipsUsedThisQuestion = entityObject.getAcctIdSkipsUsedThisQuestion() == 1;
                boolean gameSkipping = entityObject.getGameSkipping() == 1;
                if (gameSkipping && acctSkipsUsedThisQuestion) {
                    intent = new Intent(context, TruthAnswerActivity.class);
                } else if (gameSkipping) {
                    intent = new Intent(context, TruthSkipActivity.class);
                } else {
                    intent = new Intent(context, TruthAnswerActivity.class);
                }
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 5) {
            if (entityObject.getRecipientsTurn() == 0) {
                boolean acctSkipsUsedThisQuestion = entityObject.getAcctIdSkipsUsedThisQuestion() == 1;
                boolean gameSkipping = entityObject.getGameSkipping() == 1;
                if (gameSkipping && acctSkipsUsedThisQuestion) {
                    intent = new Intent(context, DareAnswerActivity.class);
                } else if (gameSkipping) {
                    intent = new Intent(context, DareSkipActivity.class);
                } else {
                    intent = new Intent(context, DareAnswerActivity.class);
                }
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 6) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, SubmitTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 7) {
            intent = new Intent(context, GameEndedActivity.class);
        } else if (tordAction == 8) {
            // A waiting mirrored recipient answers the question instead of viewing the answer.
            if (entityObject.getGameMirroredRecipientWaiting() == 1) {
                if (entityObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, TruthAnswerActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            } else {
                if (entityObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, TruthViewingActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            }
        } else if (tordAction == 9) {
            if (entityObject.getGameMirroredRecipientWaiting() == 1) {
                if (entityObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, DareAnswerActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            } else {
                if (entityObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, DareViewingActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            }
        } else if (tordAction == 10) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, TordRateActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 11) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, RoundCompletedActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 12) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, SkipRequestedActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        }

        // With no screen to open, nothing is posted and no local events fire.
        if (intent == null) {
            return;
        }
        intent.putExtra("tordObject", entityObject);
        intent.putExtra("notification", true);

        // PendingIntents that differ only in extras count as the same, so the request code is what
        // keeps this one apart from those built for other games. FLAG_IMMUTABLE is used from M up,
        // and Android 12 and later require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Choice 1 gives default priority and 2, the default, gives high. Any other value leaves
        // the builder priority unset and importance at 0. Importance is only read on O and later.
        int notificationPriorityPreferenceChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (notificationPriorityPreferenceChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationImportance = NotificationManager.IMPORTANCE_DEFAULT;
            } else {
                notificationImportance = 0;
            }
        } else if (notificationPriorityPreferenceChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationImportance = NotificationManager.IMPORTANCE_HIGH;
            } else {
                notificationImportance = 0;
            }
        } else {
            notificationImportance = 0;
        }

        // Red covers any LED choice outside 1 to 4. The default choice, 1, gives magenta.
        int notificationColor = Color.RED;

        final int notificationLedChoice = Prefs.getInt("preferenceLedChoice", 1);
        if (notificationLedChoice == 1) {
            notificationColor = Color.MAGENTA;
        } else if (notificationLedChoice == 2) {
            notificationColor = Color.WHITE;
        } else if (notificationLedChoice == 3) {
            notificationColor = Color.GREEN;
        } else if (notificationLedChoice == 4) {
            notificationColor = Color.RED;
        }

        // The LED is on for 1000 ms and off for 1000 ms.
        builder.setLights(notificationColor, 1000, 1000);

        // The array holds an initial delay and then durations: no delay, then 1000 ms of
        // vibration. This pattern applies to choices outside 1 to 3.
        long[] vibrationPattern = {0, 1000};

        int notificationVibratePreferenceChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        // Choice 1 sets no vibration on the builder, and the {0, 0} pattern only reaches the
        // channel.
        if (notificationVibratePreferenceChoice == 1) {
            // no vibration
            vibrationPattern = new long[]{0, 0};
        } else if (notificationVibratePreferenceChoice == 2) {
            // short vibration
            vibrationPattern = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibrationPattern);
        } else if (notificationVibratePreferenceChoice == 3) {
            // default vibration
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            // The system default vibration is used, so the channel is given an empty pattern.
            vibrationPattern = new long[]{};
        } else {
            // 1000ms vibration
            builder.setVibrate(vibrationPattern);
        }

        Uri uri = null;
        // With sound turned off, uri stays null and the channel gets no sound.
        boolean receiveNotificationSound = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;

        // -1, the default, means the system notification sound. Any choice other than -1, 1 or 2
        // falls through to pull_out.
        int notificationSoundPreferenceChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if (receiveNotificationSound) {
            if (notificationSoundPreferenceChoice == -1) {
                // default sound
                uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (notificationSoundPreferenceChoice == 1) {
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (notificationSoundPreferenceChoice == 2) {
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }

            // Below O the sound has to go on the builder, because there are no channels.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uri, AudioManager.STREAM_NOTIFICATION);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, the channel carries the sound, vibration, light and importance, and the
            // matching builder settings are ignored. So the values worked out above are passed
            // here in every branch, including the {0, 0} and empty patterns.
            builder.setChannelId(AndroidUtilities.validateChannelId(-2, DareApp.getInstance().getString(R.string.into_btn_tord), vibrationPattern, notificationColor, uri, notificationImportance));
        }

        String email = Prefs.getString("userEmail", null);
        boolean readyToVerifyEmail = Prefs.getBoolean("userReadyToVerifyEmail", false);
        boolean verifiedEmail = Prefs.getBoolean("userVerifiedEmail", false);

        // An email counts as invalid only when the user is ready to verify, has an email set and
        // has not verified it.
        boolean validEmail = true;

        if (readyToVerifyEmail) {
            if (!TextUtils.isEmpty(email) && !verifiedEmail) {
                validEmail = false;
            }
        }

        // Accept and decline buttons appear only for a fresh invite on this user's turn. A profile
        // type of 1 on either side, notifyType -1, paidLevel -2 or an unverified email suppresses
        // them, and the notification is then shown without actions.
        if (tordAction == 1 && entityObject.getRecipientProfileType() != 1 && Prefs.getInt("userProfileType", 0) != 1 && entityObject.getRecipientsTurn() == 0 && notifyType != -1 && paidLevel != -2 && validEmail) {
            // Only the accept intents carry fileName.
            Intent acceptIntent = new Intent(context, BroadCastAcceptTordInviteReceiver.class);
            acceptIntent.putExtra("gameId", gameId);
            acceptIntent.putExtra("notificationId", notificationId);
            acceptIntent.putExtra("fileName", fileName);

            Intent declineIntent = new Intent(context, BroadCastDeclineTordInviteReceiver.class);
            declineIntent.putExtra("gameId", gameId);
            declineIntent.putExtra("notificationId", notificationId);

            // Each action gets its own request code, so an accept for one game cannot resolve to a
            // pending accept for another game with the same receiver.
            PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), acceptIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent declinePendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), declineIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(0, DareApp.getInstance().getString(R.string.into_dare_pending_intent_accept).toUpperCase(), acceptPendingIntent);
            builder.addAction(0, DareApp.getInstance().getString(R.string.into_dare_pending_intent_decline).toUpperCase(), declinePendingIntent);
        } else if (tordAction == 12 && entityObject.getRecipientsTurn() == 0) {
            Intent acceptIntent = new Intent(context, BroadCastAcceptTordRequestedSkipReceiver.class);
            acceptIntent.putExtra("gameId", gameId);
            acceptIntent.putExtra("notificationId", notificationId);
            acceptIntent.putExtra("fileName", fileName);

            Intent declineIntent = new Intent(context, BroadCastDeclineTordRequestedSkipReceiver.class);
            declineIntent.putExtra("gameId", gameId);
            declineIntent.putExtra("notificationId", notificationId);

            PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), acceptIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent declinePendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), declineIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(0, DareApp.getInstance().getString(R.string.into_dare_pending_intent_accept).toUpperCase(), acceptPendingIntent);
            builder.addAction(0, DareApp.getInstance().getString(R.string.into_dare_pending_intent_decline).toUpperCase(), declinePendingIntent);
        }

        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= 33) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        // Reusing a notificationId replaces the notification already shown under that id.
        DareApp.getInstance().notificationManager.notify(notificationId, notification);

        // These events follow notifyType and fire on top of the tordAction event below. Both are
        // posted on the UI thread after the notification is shown.
        if (notifyType == 3) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipResultReceived, gameId));
        } else if (notifyType == 2) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRateReceived, gameId));
        } else if (notifyType == 1) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPingReceived, gameId));
        }

        // let open screens know about the game update
        if (tordAction == 4) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskTruthReceived, gameId));
        } else if (tordAction == 5) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskDareReceived, gameId));
        } else if (tordAction == 8) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerTruthReceived, gameId));
        } else if (tordAction == 9) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareReceived, gameId));
        } else if (tordAction == 3) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordReceived, gameId));
        } else if (tordAction == 6) {
            // Action 6 with notifyType 4 is reported as a forced skip instead of a plain skip.
            if (notifyType == 4) {
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordForceSkipReceived, gameId));
            } else {
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSkipTordReceived, gameId));
            }
        } else if (tordAction == 11) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordNextRoundReceived, gameId));
        } else if (tordAction == 12) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipReceived, gameId));
        } else if (tordAction == 7) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordGameEndedReceived, gameId));
        } else if (tordAction == 1) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAcceptTordReceived, gameId));
        }
    }
}
