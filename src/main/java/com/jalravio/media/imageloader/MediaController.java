package com.jalravio.media.imageloader;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jalravio.app.DareApp;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's gallery: loads the photos and videos of MediaStore grouped by album and posts them
 * with albumsDidLoad; while observing, a new screenshot posts screenshotTook and a changed gallery
 * is loaded again.
 */
public class MediaController {

    /**
     * One photo or video, from the gallery, the camera or a chat/dare message. path is a local
     * file or, for profile pictures, a URL. orientation is the clockwise rotation in degrees.
     */
    public static class PhotoEntry {
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public String path;
        public int orientation;
        public boolean isVideo;
        // A processed copy to send instead of path, when there is one
        public String imagePath;
        public String thumbPath;
        public String caption;
        // Video length in ms
        public long duration;
        public VideoEditedInfo editedInfo;
        public int muted;
        public int takenFromCamera;
        // Seconds a destroyable photo stays on screen; any value above 0 marks destroyable media
        public int ttl;
        public int monetized;
        public String mediaId;
        public String messageStatusId;
        public int gameId;
        public boolean isDare;

        public PhotoEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo) {
            this.bucketId = bucketId;
            this.imageId = imageId;
            this.dateTaken = dateTaken;
            this.path = path;
            this.orientation = orientation;
            this.isVideo = isVideo;
        }
    }

    /**
     * One album, newest first. The first album of a load holds all the device's media.
     */
    public static class AlbumEntry {
        public final int bucketId;
        public final String bucketName;
        public final ArrayList<PhotoEntry> photos = new ArrayList<>();

        public AlbumEntry(int bucketId, String bucketName) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
        }
    }

    private static volatile MediaController sInstance;
    private static final ExecutorService sQueue = Executors.newSingleThreadExecutor();
    // Media count of the last load, -1 before the first one
    private static int sLastGalleryCount = -1;

    private ContentObserver mMediaObserver;

    public static MediaController getInstance() {
        MediaController instance = sInstance;
        if (instance == null) {
            synchronized (MediaController.class) {
                instance = sInstance;
                if (instance == null) {
                    sInstance = instance = new MediaController();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the albums in the background and posts albumsDidLoad(guid, ArrayList of AlbumEntry)
     * on the UI thread; the first album holds every photo and video, then one per folder. Without
     * the storage permission the list comes back empty.
     */
    public static void loadGalleryPhotosAlbums(int guid) {
        sQueue.execute(() -> {
            AlbumEntry allMedia = new AlbumEntry(0, null);
            LinkedHashMap<Integer, AlbumEntry> albums = new LinkedHashMap<>();
            queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, allMedia, albums);
            queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, allMedia, albums);
            ArrayList<AlbumEntry> result = new ArrayList<>();
            result.add(allMedia);
            result.addAll(albums.values());
            for (AlbumEntry album : result) {
                Collections.sort(album.photos, (a, b) -> Long.compare(b.dateTaken, a.dateTaken));
            }
            int count = allMedia.photos.size();
            AndroidUtilities.runOnUIThread(() -> {
                sLastGalleryCount = count;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.albumsDidLoad, guid, result);
            });
        });
    }

    private static void queryMedia(Uri uri, boolean isVideo, AlbumEntry allMedia, LinkedHashMap<Integer, AlbumEntry> albums) {
        String[] projection = {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_TAKEN,
                isVideo ? MediaStore.MediaColumns.DURATION : MediaStore.MediaColumns.ORIENTATION};
        try (Cursor cursor = DareApp.getInstance().getContentResolver().query(uri, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(3);
                if (path == null || path.isEmpty()) {
                    continue;
                }
                int bucketId = cursor.getInt(1);
                PhotoEntry entry = new PhotoEntry(bucketId, cursor.getInt(0), cursor.getLong(4), path, isVideo ? 0 : cursor.getInt(5), isVideo);
                if (isVideo) {
                    entry.duration = cursor.getLong(5);
                }
                allMedia.photos.add(entry);
                AlbumEntry album = albums.get(bucketId);
                if (album == null) {
                    album = new AlbumEntry(bucketId, cursor.getString(2));
                    albums.put(bucketId, album);
                }
                album.photos.add(entry);
            }
        } catch (Exception e) {
            // No storage permission or no media provider: nothing is listed.
            FileLog.e(e);
        }
    }

    /**
     * Loads the albums again (posting albumsDidLoad with guid 0) when the number of photos and
     * videos changed since the last load. Nothing happens before a first load.
     */
    public static void checkGallery() {
        if (sLastGalleryCount < 0) {
            return;
        }
        sQueue.execute(() -> {
            int count = countMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) + countMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            AndroidUtilities.runOnUIThread(() -> {
                if (count != sLastGalleryCount) {
                    loadGalleryPhotosAlbums(0);
                }
            });
        });
    }

    private static int countMedia(Uri uri) {
        try (Cursor cursor = DareApp.getInstance().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            return cursor != null ? cursor.getCount() : 0;
        } catch (Exception e) {
            FileLog.e(e);
            return 0;
        }
    }

    /**
     * Watches the device's images: an image saved in a screenshots folder within the last 10
     * seconds posts screenshotTook, and the gallery is checked for changes.
     */
    public void startMediaObserver() {
        if (mMediaObserver != null) {
            return;
        }
        mMediaObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                sQueue.execute(MediaController::checkScreenshot);
                checkGallery();
            }
        };
        try {
            DareApp.getInstance().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mMediaObserver);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public void stopMediaObserver() {
        if (mMediaObserver == null) {
            return;
        }
        try {
            DareApp.getInstance().getContentResolver().unregisterContentObserver(mMediaObserver);
        } catch (Exception e) {
            FileLog.e(e);
        }
        mMediaObserver = null;
    }

    private static void checkScreenshot() {
        ContentResolver resolver = DareApp.getInstance().getContentResolver();
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String where = (cursor.getString(0) + " " + cursor.getString(1)).toLowerCase();
            // DATE_ADDED is in seconds
            boolean recent = System.currentTimeMillis() / 1000 - cursor.getLong(2) <= 10;
            if (recent && where.contains("screenshot")) {
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.screenshotTook));
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }
}
