/*
 * Runs as a WorkManager worker that streams one file from the given URL into a new local file and
 * records the result through SqlHelper. The target folder is chosen from the database row before
 * the download starts. The download, the database writes and the event posted on the UI thread run
 * in that order, and both the success and the failure path return success, so WorkManager never
 * reruns a failed download.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.TordObject;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one received media file (or a video's thumbnail when isVideo is set) from the media
 * CDN into the app's picture or video folder. messageId is the chat message id, or the game id
 * when isDare is set. The stored file name and download status are updated before the
 * httpFileDidLoaded event; a failure posts httpFileDidFailedLoad, and the open screen decides
 * on a retry. Both events carry [url, file path, id, thumbnail flag].
 */
public class DownloadMediaService extends Worker {

    public DownloadMediaService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        final String url = data.getString("mediaIds");
        final int id = data.getInt("messageId", 0);
        final boolean isThumb = data.getBoolean("isVideo", false);
        final boolean isDare = data.getBoolean("isDare", false);
        SqlHelper helper = SqlHelper.getInstance(getApplicationContext());

        boolean video = false;
        // Thumbnails always go to the picture path, and so does a row that is missing from the
        // database.
        if (!isThumb) {
            if (isDare) {
                TordObject tordObject = helper.getTordObjectByGameId(id);
                video = tordObject != null && tordObject.isVideo();
            } else {
                ChatMessageObject messageObject = helper.getMessageObject(id);
                video = messageObject != null && messageObject.isMediaVideo();
            }
        }

        String path = null;
        try {
            File file = video ? AndroidUtilities.generateVideoPath() : AndroidUtilities.generatePicturePath();
            // path is set before the connection opens, so a failure during the download can still
            // delete the partly written file.
            path = file.getAbsolutePath();
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            // 30 s to connect and 60 s for each read before a timeout exception sends the work to
            // the failure branch.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            // try-with-resources closes both streams on every exit, including an exception in
            // mid-copy.
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // path is still null when generating the file itself threw; then nothing is deleted
            // and the failure event carries a null path.
            if (!TextUtils.isEmpty(path)) {
                FileUtil.deleteFile(path);
            }
            // The lambda needs an effectively final copy, since path is reassigned above.
            final String failedPath = path;
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(isDare ? NotificationCenter.httpFileDidFailedLoadDare : NotificationCenter.httpFileDidFailedLoadChat, url, failedPath, id, isThumb));
            return Result.success();
        }

        // isDare picks the game-answer columns and isThumb the thumbnail columns; for each, status
        // 1 is written after the file name.
        if (isDare) {
            if (isThumb) {
                helper.updateAnswerDareVideoThumbFileName(id, path);
                helper.updateAnswerDareVideoThumbDownloadStatus(id, 1);
            } else {
                helper.updateAnswerDareMediaFileName(id, path);
                helper.updateAnswerDareMediaDownloadStatus(id, 1);
            }
        } else {
            if (isThumb) {
                helper.updateChatMessageThumbFileName(id, path);
                helper.updateDownloadMediaThumbStatus(id, 1);
            } else {
                helper.updateChatMessageFileName(id, path);
                helper.updateDownloadMediaStatus(id, 1);
            }
        }
        final String loadedPath = path;
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(isDare ? NotificationCenter.httpFileDidLoadedDare : NotificationCenter.httpFileDidLoadedChat, url, loadedPath, id, isThumb));
        return Result.success();
    }
}
