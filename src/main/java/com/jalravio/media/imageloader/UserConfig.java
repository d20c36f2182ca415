package com.jalravio.media.imageloader;

import com.jalravio.preferences.Prefs;

/**
 * The app passcode state: the hash of the passcode (empty when none is set), whether the app is
 * locked, whether screenshots stay allowed with a passcode, and pause times. Kept in Prefs.
 */
public class UserConfig {

    public static String passcodeHash = "";
    public static boolean appLocked;
    public static boolean allowScreenCapture;
    /**
     * True while the passcode screen waits for input.
     */
    public static boolean isWaitingForPasscodeEnter;
    /**
     * When the app last went to the background, in seconds; 0 after it came back.
     */
    public static int lastPauseTime;
    /**
     * When MainActivity last paused, in milliseconds.
     */
    public static long lastAppPauseTime;

    static {
        passcodeHash = Prefs.getString("passcodeHash", "");
        appLocked = Prefs.getBoolean("appLocked", false);
        allowScreenCapture = Prefs.getBoolean("allowScreenCapture", false);
        lastPauseTime = Prefs.getInt("lastPauseTime", 0);
    }

    /**
     * Stores the passcode state; withPasscode also writes the passcode hash itself.
     */
    public static void saveConfig(boolean withPasscode) {
        if (withPasscode) {
            Prefs.putString("passcodeHash", passcodeHash);
        }
        Prefs.putBoolean("appLocked", appLocked);
        Prefs.putBoolean("allowScreenCapture", allowScreenCapture);
        Prefs.putInt("lastPauseTime", lastPauseTime);
    }

    /**
     * Forgets the passcode and lock state, as on logout.
     */
    public static void clearConfig() {
        passcodeHash = "";
        appLocked = false;
        allowScreenCapture = false;
        isWaitingForPasscodeEnter = false;
        lastPauseTime = 0;
        lastAppPauseTime = 0;
        saveConfig(true);
    }
}
