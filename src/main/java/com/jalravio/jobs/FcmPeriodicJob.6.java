package com.jalravio.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class FcmPeriodicJob extends Worker {

    private SqlHelper mHelper;

    /**
     * Builds and posts a truth-or-dare notification from the locally stored game row, not from the
     * push payload. notificationId becomes the posted id and is passed to the button receivers.
     */
    private static void showTordInviteNotification(Context context, String title, String body, String fileName, Bitmap largeIcon,
                                                   int gameId, int notificationId, int notTypeId, int lvl) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.into_ic_small_notification_tord);
        TordObject tordObject = SqlHelper.getInstance(context).getTordObjectByGameId(gameId);
        // With no local row for gameId, nothing is posted and no events fire.
        if (tordObject == null) return;

        int colorRes = R.color.colorPrimary;
        // lvl above 1 or a non-empty session id switches the accent to into_paid.
        if (lvl > 1 || !TextUtils.isEmpty(tordObject.getTordSessionId())) {
            colorRes = R.color.into_paid;
        }
        notificationBuilder.setColor (ContextCompat.getColor(context, colorRes));

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        if (largeIcon == null) {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small);
        }
        notificationBuilder.setLargeIcon(largeIcon);

        // Pick the screen that matches the game's current action and whose turn it is
        Intent intent = null;
        // Each action code from 1 to 12 maps to a screen. In most of them, recipientsTurn 0 opens
        // the acting screen and any other value opens WaitTordActivity. Action 7 always opens
        // GameEndedActivity. Any other code leaves intent null.
        if (tordObject.getTordAction() == 1) {

            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, AcceptTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }


        } else if (tordObject.getTordAction() == 2) {

            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, CreateTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 3) {

            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, SubmitTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 4) {

            if (tordObject.getRecipientsTurn() == 0) {
                // The skip screen opens only when skipping is allowed and no skip was used on this
                // question. Every other combination goes straight to the answer screen.
                boolean isUsedSkipForThisQuestion = tordObject.getAcctIdSkipsUsedThisQuestion() == 1 ? true : false;
                boolean skipAllowed = tordObject.getGameSkipping() == 1 ? true : false;

                if (skipAllowed && isUsedSkipForThisQuestion) {
                    intent = new Intent(context, TruthAnswerActivity.class);
                } else {
                    if (skipAllowed) {
                        intent = new Intent(context, TruthSkipActivity.class);
                    } else {
                        intent = new Intent(context, TruthAnswerActivity.class);
                    }

                }
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 5) {

            if (tordObject.getRecipientsTurn() == 0) {
                // Same skip rule as the truth branch above.
                boolean isUsedSkipForThisQuestion = tordObject.getAcctIdSkipsUsedThisQuestion() == 1 ? true : false;
                boolean skipAllowed = tordObject.getGameSkipping() == 1 ? true : false;

                if (skipAllowed && isUsedSkipForThisQuestion) {
                    intent = new Intent(context, DareAnswerActivity.class);
                } else {
                    if (skipAllowed) {
                        intent = new Intent(context, DareSkipActivity.class);
                    } else {
                        intent = new Intent(context, DareAnswerActivity.class);
                    }

                }
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 6) {

            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, SubmitTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 7) {

            intent = new Intent(context, GameEndedActivity.class);

        } else if (tordObject.getTordAction() == 8) {
            // A mirrored-waiting flag of 1 leads to the answer screen, otherwise to the viewing
            // screen.
            if (tordObject.getGameMirroredRecipientWaiting() == 1 ? true : false) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, TruthAnswerActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            } else {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, TruthViewingActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }

            }

        } else if (tordObject.getTordAction() == 9) {
            if (tordObject.getGameMirroredRecipientWaiting() == 1 ? true : false) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, DareAnswerActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            } else {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, DareViewingActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }

            }

        } else if (tordObject.getTordAction() == 10) {

            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, TordRateActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 11) {

            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, RoundCompletedActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 12) {
            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, SkipRequestedActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        }

        // An unmapped action posts nothing and fires no in-app events, because both happen further
        // down.
        if (intent == null) {
            return;
        }

        // The whole game object travels with the intent. The "notification" extra marks a launch
        // from here.
        intent.putExtra("tordObject", tordObject);
        intent.putExtra("notification", true);
        int id = AndroidUtilities.getID();
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT.
        // Android matches PendingIntents by request code and intent but ignores extras, so the
        // code from getID is what keeps one game's tordObject extra from being reused for another
        // game's notification.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, id, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));

        // importance stays 0 before API 26 and for any priority choice other than 1 or 2. The
        // default choice 2 means high.
        int importance = 0;
        int priority = Prefs.getInt("preferencePriorityChoice", 2);
        if (priority == 1) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priority == 2) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        // Values are ARGB. Red is the fallback for led choices outside 1 to 3. The light blinks
        // 1000 ms on and 1000 ms off.
        int lightColor = 0xFFFF0000;
        int ledChoice = Prefs.getInt("preferenceLedChoice",1);
        if (ledChoice == 1) {
            lightColor = 0xFFFF00FF;
        } else if (ledChoice == 2) {
            lightColor = 0xFFFFFFFF;
        } else if (ledChoice == 3) {
            lightColor = 0xFF00FF00;
        }
        notificationBuilder.setLights(lightColor, 1000, 1000);

        // The pattern alternates off and on times in ms. Choice 2 gives two 100 ms pulses with a
        // zero gap. The fallback gives one 1000 ms pulse. Choices 1 and 3 leave the builder
        // without a custom pattern, and choice 3 hands the channel an empty array.
        long[] vibrationPattern = new long[0];
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrationPattern = new long[] {0,0};
        } else if (vibrationChoice == 2) {
            vibrationPattern = new long[]{0, 100, 0, 100};
            notificationBuilder.setVibrate(vibrationPattern);
        } else if (vibrationChoice == 3) {
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        } else {
            vibrationPattern = new long[]{0, 1000};
            notificationBuilder.setVibrate(vibrationPattern);
        }

        // uri stays null when sound is turned off. soundChoice -1 (the default) uses the system
        // notification sound, and any value other than 1 or 2 picks pull_out.
        Uri uri = null;
        boolean receiveSound = Prefs.getInt("preferenceReceiveNotificationsSound",1)==1;
        if (receiveSound) {
            int soundChoice = Prefs.getInt("preferenceSoundChoice",-1);
            if (soundChoice == -1) {
                uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2){
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder.setSound(uri, AudioManager.STREAM_NOTIFICATION);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            // On API 26+ the channel carries importance, vibration, lights and sound. The system
            // then ignores the builder's priority, vibrate and sound, which is why setSound above
            // runs only before O.
            notificationBuilder.setChannelId(AndroidUtilities.validateChannelId(Notification.PRIORITY_MIN,
                    DareApp.getInstance().getString(R.string.into_btn_tord), vibrationPattern, lightColor, uri, importance)  );
        }

        final String userEmail = Prefs.getString("userEmail", null);
        // True only when the user is ready to verify, has a non-empty email, and is not yet
        // verified.
        boolean userEmailNotChecked = Prefs.getBoolean("userReadyToVerifyEmail", false) &&
                !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false);


        // The skip-request buttons appear only on the recipient's turn. Only the accept intent
        // carries fileName.
        if (tordObject.getTordAction() == 12 &&
                tordObject.getRecipientsTurn() == 0 ) {
            Intent acceptIntent = new Intent(context, BroadCastAcceptTordRequestedSkipReceiver.class);
            acceptIntent.putExtra("gameId", gameId);
            acceptIntent.putExtra("notificationId", notificationId);
            acceptIntent.putExtra("fileName", fileName);
            Intent declineIntent = new Intent(context, BroadCastDeclineTordRequestedSkipReceiver.class);
            declineIntent.putExtra("gameId", gameId);
            declineIntent.putExtra("notificationId", notificationId);
            // Each button gets its own request code, for the same reason as the content intent.
            PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), acceptIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent declinePendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), declineIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.addAction(0,
                    DareApp.getInstance().getString(R.string.into_dare_pending_intent_accept).toUpperCase(),
                    acceptPendingIntent);
            notificationBuilder.addAction(0,
                    DareApp.getInstance().getString(R.string.into_dare_pending_intent_decline).toUpperCase(),
                    declinePendingIntent);

        } else if (tordObject.getTordAction() == 1 && tordObject.getRecipientProfileType() != 1 &&
                Prefs.getInt("userProfileType", 0) != 1 &&
                tordObject.getRecipientsTurn() == 0 && notTypeId != -1 && lvl != -2 &&  !userEmailNotChecked) {
            Intent acceptIntent = new Intent(context, BroadCastAcceptTordInviteReceiver.class);
            acceptIntent.putExtra("gameId", gameId);
            acceptIntent.putExtra("notificationId", notificationId);
            acceptIntent.putExtra("fileName", fileName);
            Intent declineIntent = new Intent(context, BroadCastDeclineTordInviteReceiver.class);
            declineIntent.putExtra("gameId", gameId);
            declineIntent.putExtra("notificationId", notificationId);
            PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), acceptIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent declinePendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), declineIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.addAction(0,
                    DareApp.getInstance().getString(R.string.into_dare_pending_intent_accept).toUpperCase(),
                    acceptPendingIntent);
            notificationBuilder.addAction(0,
                    DareApp.getInstance().getString(R.string.into_dare_pending_intent_decline).toUpperCase(),
                    declinePendingIntent);
        }


        Notification notification = notificationBuilder.build();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        // Posting with an id already shown replaces that notification.
        DareApp.getInstance().notificationManager.notify(notificationId, notification);

        // The notTypeId event and the action event are independent, so one call can post two
        // events. Actions 2 and 10 post no action event.
        if (notTypeId == 1) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPingReceived, gameId));
        } else if (notTypeId == 2) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRateReceived, gameId));
        } else if (notTypeId == 3) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipResultReceived, gameId));
        }

        if (tordObject.getTordAction() == 1) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAcceptTordReceived, gameId));
        } else if (tordObject.getTordAction() == 3) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordReceived, gameId));
        } else if (tordObject.getTordAction() == 4) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskTruthReceived, gameId));
        } else if (tordObject.getTordAction() == 5) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskDareReceived, gameId));
        } else if (tordObject.getTordAction() == 6) {
            // For action 6, notTypeId 4 marks a forced skip instead of an ordinary one.
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(notTypeId == 4 ? NotificationCenter.localTordForceSkipReceived : NotificationCenter.localTordSkipTordReceived, gameId));
        } else if (tordObject.getTordAction() == 7) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordGameEndedReceived, gameId));
        } else if (tordObject.getTordAction() == 8) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerTruthReceived, gameId));
        } else if (tordObject.getTordAction() == 9) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareReceived, gameId));
        } else if (tordObject.getTordAction() == 11) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordNextRoundReceived, gameId));
        } else if (tordObject.getTordAction() == 12) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipReceived, gameId));
        }

    }

    /**
     * Asks the server, with a blocking call, for all pending push notifications and passes each
     * one not yet seen to extracted.
     */
    private void startPeriodicJob() {

        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "getAllPushNotifications");
        requestParams.add("userKey", Prefs.getString("userKey", null));
        requestParams.add("appKey", "YOUR_APP_KEY");
        request.executeSync(requestParams, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject js) {

                try {

                    // success 0 ends the run quietly. A missing key throws and is logged below.
                    if (js.getInt("success") == 0) {
                        return;
                    }

                    mHelper = SqlHelper.getInstance(FcmPeriodicJob.this.getApplicationContext());

                    JSONArray ja = js.getJSONArray("notifications");
                    // An empty list leaves the database untouched.
                    if (ja.length() == 0) {
                        return;
                    }

                    // Each fcmId is stored before extracted runs, so an entry that later throws is
                    // still recorded and skipped on every later run. A repeated fcmId within the
                    // same batch is skipped after its first copy. Entries with no fcmId or an
                    // empty one are never recorded and are processed on every run.
                    for (int i=0; i< ja.length(); i++) {
                        JSONObject notification = ja.getJSONObject(i);
                        if (notification == null)
                            continue;

                        String fcmId = null;
                        if (notification.has("fcmId")) {
                            fcmId = notification.getString("fcmId");
                                if (!TextUtils.isEmpty(fcmId)) {
                                // Skip notifications that were already handled
                                if (mHelper.getFcmObject(fcmId) != null) continue;
                                mHelper.insertFcmId(fcmId);
                            }
                        }
                        extracted(notification);

                    }

                } catch (Exception e) {
                    // One bad entry ends the whole loop. Entries after it wait for the next run,
                    // and ids already stored stay skipped.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }



            }

            @Override
            public void onFailure(String error) {

            }
        });

    }


}
