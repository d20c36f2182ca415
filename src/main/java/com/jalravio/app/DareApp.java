package com.jalravio.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amplitude.android.Amplitude;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.jobs.WorkLauncher;
import androidx.annotation.NonNull;
import androidx.work.Configuration;
import com.jalravio.preferences.Prefs;
import com.jalravio.theme.DareTheme;
import com.ptsiogas4.securebox.SecureBoxHelper;
import com.revenuecat.purchases.Purchases;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The Application. It holds the process-wide state the screens and workers share: the instance
 * itself (used as the app Context), a main-thread handler, the notification manager, the chat
 * socket, the analytics client and the pause flags MainActivity sets.
 */
public class DareApp extends Application implements Configuration.Provider {

    /**
     * The Socket.IO chat server every conversation joins.
     */
    private static final String CHAT_SERVER_URL = "https://chat.service.example";

    private static volatile DareApp mInstance;

    public static volatile Handler applicationHandler;

    /**
     * Set by MainActivity in onPause/onResume. The stage-queue copies are written on
     * Utilities.stageQueue, so work on that queue reads them without racing the main thread.
     */
    public static volatile boolean mainInterfacePaused = true;
    public static volatile boolean mainInterfacePausedStageQueue = true;
    public static volatile long mainInterfacePausedStageQueueTime;

    /**
     * Words a username or profile text may not contain. Callers match them both as plain
     * substrings and as whole-word regex, so they are lowercase and hold no regex metacharacters.
     */
    public static String[] wordsNotAllowed = {"admin", "administrator", "moderator", "support", "official", "staff"};

    /**
     * Interests offered when the user has none of their own. InterestsFragment removes the ones
     * the user picks, so the list is mutable.
     */
    public static List<String> mInterestsExamples = new ArrayList<>(Arrays.asList(
            "music", "movies", "travel", "gaming", "sports", "books", "art", "cooking",
            "dancing", "fitness", "photography", "nature", "fashion", "anime", "pets"));

    public NotificationManager notificationManager;

    private DareTheme mDareTheme = DareTheme.PURPLE;

    private Socket mSocket;

    private static Amplitude mAmplitude;

    public static DareApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        applicationHandler = new Handler(Looper.getMainLooper());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Purchases.configure(this);
        SecureBoxHelper.Companion.getInstance().init(this);
        // Daily and periodic background jobs; the daily job cancels itself without a user key.
        WorkLauncher.scheduleDailyJob();
        if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            WorkLauncher.scheduleFcmHours();
            WorkLauncher.schedulePingAccount();
        }
    }

    /**
     * WorkManager starts on demand with this configuration the first time the app asks for it (the
     * daily jobs above).
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public DareTheme getDareTheme() {
        return mDareTheme;
    }

    /**
     * The chat socket, made on first use. Every conversation shares it; ConversationFragment
     * connects it when it opens and disconnects it when it closes. Null only if the URL could not
     * be parsed.
     */
    public synchronized Socket getSocket() {
        if (mSocket == null) {
            try {
                mSocket = IO.socket(CHAT_SERVER_URL);
            } catch (URISyntaxException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return mSocket;
    }

    public static Purchases getPurchases() {
        return Purchases.getSharedInstance();
    }

    public static synchronized Amplitude getAmplitude() {
        if (mAmplitude == null) {
            mAmplitude = new Amplitude(mInstance);
        }
        return mAmplitude;
    }
}
