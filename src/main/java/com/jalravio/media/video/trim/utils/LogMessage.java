/*
 * Writes verbose log lines under one fixed tag through a static helper.
 */
package com.jalravio.media.video.trim.utils;

import android.util.Log;

public abstract class LogMessage {

    public static void v(String message) {
        Log.v("VIDEO_TRIMMER ::", message);
    }

}
