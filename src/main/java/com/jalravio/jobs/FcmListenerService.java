package com.jalravio.jobs;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalravio.preferences.Prefs;

/**
 * Receives the push messages. A message only says that something is waiting for this user:
 * FcmJob fetches the pending items from the server and shows them. A new registration token is
 * stored and, once logged in, sent to the server.
 */
public class FcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            WorkLauncher.scheduleFcmJob();
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Prefs.putString("pushString", token);
        if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            WorkLauncher.scheduleGcmJob(token);
        }
    }
}
