package com.jalravio.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Debug log lines (only with BuildVars.LOGS_ENABLED) and error reports.
 */
public class FileLog {

    private static final String TAG = "into";

    public static void d(String message) {
        if (BuildVars.LOGS_ENABLED) {
            Log.d(TAG, message);
        }
    }

    /**
     * Logs the error and hands it to crash reporting.
     */
    public static void e(Throwable e) {
        Log.e(TAG, "error", e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
