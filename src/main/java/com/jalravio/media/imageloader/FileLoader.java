package com.jalravio.media.imageloader;

import android.content.Context;

import com.jalravio.app.DareApp;
import com.jalravio.utils.FileLog;

import java.io.File;

/**
 * The app's media directories, by type: 0 images, 1 audio, 2 video, 3 documents, 4 cache (saved
 * profile pictures and downloaded images). They live under the app's external files directory, or
 * its internal one when there is no external storage.
 */
public class FileLoader {

    private static final String[] DIRECTORY_NAMES = {"Images", "Audio", "Video", "Documents", "Cache"};

    /**
     * The directory of the given type, created with a .nomedia file when missing so the media
     * scanner leaves it out of the gallery. Null for an unknown type or when it cannot be made.
     */
    public static File checkDirectory(int type) {
        File dir = getDirectory(type);
        if (dir == null) {
            return null;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try {
            new File(dir, ".nomedia").createNewFile();
        } catch (Exception e) {
            FileLog.e(e);
        }
        return dir;
    }

    /**
     * The directory of the given type, without creating it.
     */
    public static File getDirectory(int type) {
        if (type < 0 || type >= DIRECTORY_NAMES.length) {
            return null;
        }
        Context context = DareApp.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, DIRECTORY_NAMES[type]);
    }
}
