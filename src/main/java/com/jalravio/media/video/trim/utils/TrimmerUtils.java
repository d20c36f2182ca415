package com.jalravio.media.video.trim.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Helpers for building the video compression commands.
 */
public class TrimmerUtils {

    /**
     * The string, or "" for null, so metadata values can be checked with isEmpty().
     */
    public static String clearNull(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * A duration in milliseconds (as MediaMetadataRetriever gives it; every caller passes one) as
     * ffmpeg's HH:MM:SS, e.g. 3725000 gives "01:02:05".
     */
    public static String formatCSeconds(long timeInMillis) {
        long timeInSeconds = timeInMillis / 1000;
        long hours = timeInSeconds / 3600;
        long minutes = (timeInSeconds % 3600) / 60;
        long seconds = timeInSeconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The video's stored width and height in pixels, or null when they cannot be read.
     */
    public static int[] getVideoWidthHeight(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String width = clearNull(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            String height = clearNull(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            if (width.isEmpty() || height.isEmpty()) {
                return null;
            }
            return new int[]{Integer.parseInt(width), Integer.parseInt(height)};
        } catch (Exception e) {
            LogMessage.v("getVideoWidthHeight failed: " + e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
