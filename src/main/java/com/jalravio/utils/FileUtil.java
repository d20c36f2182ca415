package com.jalravio.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Checks and deletes local media files by path.
 */
public class FileUtil {

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Whether a file path or file:// URL names a file that exists.
     */
    public static boolean isUrlExists(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return isFileExists(uri.getScheme() == null ? url : uri.getPath());
    }

    /**
     * Deletes the file if there is one; an empty path does nothing.
     */
    public static void deleteFile(String path) {
        if (isFileExists(path)) {
            new File(path).delete();
        }
    }
}
