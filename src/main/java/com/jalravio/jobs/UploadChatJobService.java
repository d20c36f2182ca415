/*
 * Uploads a chat photo or video, plus a video's thumbnail, to B2 storage from a background
 * WorkManager worker, then posts the message details to the app server. doWork copies the input
 * data into fields and calls fetchData. If the cached token expiry is missing or past, fetchData
 * first runs authorizeAccount, which stores new tokens and calls fetchData again. Otherwise
 * fetchData runs fileRunnable on a pool and blocks until it finishes: the thumbnail upload, then
 * the media upload, then sendMediaToServer. Every failure goes to onError, which re-runs the whole
 * flow once and, on a second failure, resets the message through onErrorMedia; doWork returns
 * success in every case.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalravio.backblaze.api.B2API;
import com.jalravio.backblaze.models.B2UploadRequest;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields hold one run's input and its generated ids, and they are shared between fetchData,
 * both runnables and the error path across a retry.
 */
public class UploadChatJobService extends Worker {
    private String mMedia;
    private String mCaption;
    private String mVideoThumb;
    /**
     * Stays null until a thumbnail upload succeeds; fileRunnable reads null as a failed thumbnail.
     */
    private String mVideoThumbId;
    private String mMediaId;
    private String mMessageStatusId;
    private String mChatId;
    private String mNewFavouriteIds;
    private String mRemoveFavouriteIds;
    private int mAccountId;
    private int mIsVideo;
    private int mIsDare;
    private int mIsMuted;
    private int mIsCamera;
    private int mLocked;
    private int mTimer;
    private int mVideoDuration;
    private int mOrientation;
    /**
     * Stays 0 until the first failure; after that, onError gives up instead of retrying.
     */
    private int mRetries = 0;
    private ExecutorService executor;
    private SqlHelper mHelper;

    public UploadChatJobService(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        mChatId = getInputData().getString("chatId");
        mMessageStatusId = getInputData().getString("messageStatusId");
        mMedia = getInputData().getString("media");
        mCaption = getInputData().getString("caption");
        mVideoThumb = getInputData().getString("videoThumbPath");

        mNewFavouriteIds = getInputData().getString("newFavoriteIds");
        mRemoveFavouriteIds = getInputData().getString("removeFavoriteIds");

        mAccountId = getInputData().getInt("accountId", 0);
        // Missing int keys default to 0, so the media counts as an image unless isVideo is exactly
        // 1.
        mIsVideo = getInputData().getInt("isVideo", 0);
        mIsDare = getInputData().getInt("isDare", 0);
        mIsMuted = getInputData().getInt("isMuted", 0);
        mIsCamera = getInputData().getInt("isCamera", 0);
        mLocked = getInputData().getInt("locked", 0);
        mTimer = getInputData().getInt("timer", 0);
        mVideoDuration = getInputData().getInt("videoDuration", 0);
        mOrientation = getInputData().getInt("orientation", 0);

        mHelper = SqlHelper.getInstance(getApplicationContext());

        // fetchData waits for the uploads and the server request to finish before success is
        // returned.
        fetchData();
        return Result.success();
    }

    /**
     * Reads a JSON reply with a success flag and a bbTokensUpload array. A success of 0, an empty
     * array or any exception goes to onError. Otherwise the tokens are stored and fetchData
     * re-checks the expiry preference.
     */
    private void authorizeAccount() {
        try {
            String slashTokens = AndroidUtilities.getAuthTokens();

            JSONObject responseObject = new JSONObject(slashTokens);
            int success = responseObject.getInt("success");
            if (success==0) {
                onError();
            } else {
                JSONArray bbTokens = responseObject.getJSONArray("bbTokensUpload");
                if (bbTokens.length() == 0) {
                    onError();
                } else {
                    AndroidUtilities.encryptTokens(bbTokens);
                    fetchData();
                }
            }
        } catch (Exception e) {
            Log.d("intoUploadMediaService", "ERROR 4== " + e.getLocalizedMessage());
            onError();
        }
    }

    /**
     * Hashes the id with SHA-1 into 40 lowercase hex characters. ISO-8859-1 encodes one byte per
     * char, so the id.length() byte count covers the whole string.
     */
    public String convertToSha(String id) throws NoSuchAlgorithmException {
        MessageDigest crypt = MessageDigest.getInstance("SHA-1");
        crypt.update(id.getBytes(StandardCharsets.ISO_8859_1), 0, id.length());
        byte[] hexArray = crypt.digest();

        return convertToHex(hexArray);
    }

    /**
     * Writes each byte as two hex digits, high nibble first; the do-while runs exactly twice per
     * byte, for two_halfs 0 and 1.
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte bt : data) {
            // Masking with 0x0F drops the sign extension: for byte 0xA7 (-89), the int 0xFFFFFFA7
            // >>> 4 is 0x0FFFFFFA, and masking leaves 0xA, giving 'a' and then '7', so "a7".
            int halfbyte = (bt >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = bt & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    private void fetchData() {
        // A stored value of 0 means no expiry has been saved yet, so the tokens are fetched again.
        long authorizationTokenTimeOut = Prefs.getLong("authorizationTokenTimeOut4", 0);
        long currentTime = AndroidUtilities.getCurrentTime();

        if (authorizationTokenTimeOut == 0 || currentTime > authorizationTokenTimeOut) {
            authorizeAccount();
        } else {
            // newWorkStealingPool exists only from API 24 (N), so older devices get a fixed pool
            // of two threads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                executor = Executors.newWorkStealingPool(2);
            } else {
                executor = Executors.newFixedThreadPool(2);
            }

            ExecutorService pool = executor;
            // Only fileRunnable is submitted, and it runs the thumbnail upload inline, so all
            // upload steps run one after another on one thread.
            pool.submit(fileRunnable);

            pool.shutdown();
            try {
                // Blocks the worker thread until the task finishes, including sendMediaToServer. A
                // retry started inside the task builds and waits on its own new pool, so this wait
                // also covers it.
                pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; doWork still returns success afterwards.
                Thread.currentThread().interrupt();
            }
        }
    }

    private final Runnable thumbFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String[] bbToken = AndroidUtilities.getRandomTokens();
                B2UploadRequest b2UploadRequest = new B2UploadRequest(bbToken[0], bbToken[1]);

                File file;
                String remoteFileName;
                long timeStamp = AndroidUtilities.getCurrentTime();

                // The id joins the time, randomId, getID and a random number from 0 to 10000, and
                // is then hashed, so each attempt gets a fresh 40-character name.
                mVideoThumbId = timeStamp + "-" + NotificationCenter.randomId + "-" + AndroidUtilities.getID() + "-" + (Math.round(Math.random() * 10000));
                mVideoThumbId = convertToSha(mVideoThumbId);

                remoteFileName = "d/i/" + mVideoThumbId + ".jpg";

                file = new File(mVideoThumb);
                // Thumbnails go under d/i/ like images. A failure here clears the id so the media
                // task stops and retries.
                B2API.uploadFile(b2UploadRequest, file, remoteFileName, mMessageStatusId, true,
                        mMediaId, mVideoThumbId, mIsVideo, mChatId);
            } catch (Exception e) {
                Log.d("intoUploadMediaService", "ERROR 1== " + e.getLocalizedMessage());
                mVideoThumbId = null;
            }
        }
    };

    private final Runnable fileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String[] bbToken = AndroidUtilities.getRandomTokens();
                B2UploadRequest b2UploadRequest = new B2UploadRequest(bbToken[0], bbToken[1]);

                File file;
                String remoteFileName;
                long timeStamp = AndroidUtilities.getCurrentTime();

                // A new id is made on each attempt, so a retry uploads under a different remote
                // name.
                mMediaId = timeStamp + "-" + NotificationCenter.randomId + "-" + AndroidUtilities.getID() + "-" + (Math.round(Math.random() * 10000));
                mMediaId = convertToSha(mMediaId);

                if (mIsVideo==1 && !TextUtils.isEmpty(mVideoThumb)) {
                    thumbFileRunnable.run();
                    // The null check turns a thumbnail failure into an exception, so the catch
                    // below sends it to onError and the media is not uploaded.
                    if (mVideoThumbId == null) {
                        throw new Exception("thumbnail upload failed");
                    }
                }

                // Only the value 1 selects the video path d/v/…mp4; any other value is stored as
                // d/i/…jpg.
                if (mIsVideo==1) {
                    remoteFileName = "d/v/" + mMediaId + ".mp4";
                } else {
                    remoteFileName = "d/i/" + mMediaId + ".jpg";
                }

                file = new File(mMedia);
                B2API.uploadFile(b2UploadRequest, file, remoteFileName, mMessageStatusId, false,
                        mMediaId, mVideoThumbId, mIsVideo, mChatId);
            } catch (Exception e) {
                Log.d("intoUploadMediaService", "ERROR 2== " + e.getLocalizedMessage());
                onError();
                // Returning here skips sendMediaToServer for this attempt; onError may already
                // have run the full flow again, including its own server request, on this thread.
                return;
            }
            // This runs only when the uploads above succeeded.
            sendMediaToServer();
        }
    };

    /**
     * Clearing the expiry makes the retry's fetchData fetch new tokens first. On the first
     * failure, mRetries goes from 0 to 1 and the flow restarts; on the second failure,
     * onErrorMedia runs.
     */
    private void onError() {
        Prefs.remove("authorizationTokenTimeOut4");

        if (mRetries == 0) {
            mRetries++;

            fetchData();
        } else {
            onErrorMedia();
        }
    }

    /**
     * Deletes the local files in every case; the message row is updated only if it still exists.
     * Its upload status becomes 2, and its media, thumbnail, status and percentage fields are
     * cleared.
     */
    private void onErrorMedia() {
        Log.d("intoUploadMediaService", "aa 44444444444444444444444444444444444444444444444");
        FileUtil.deleteFile(mMedia);
        FileUtil.deleteFile(mVideoThumb);
        ChatMessageObject messageObject = mHelper.getMessageObject(mMessageStatusId);
        if (messageObject != null) {
            mHelper.updateUploadMediaStatus(mMessageStatusId, 2);
            mHelper.updateMessageStatus(mMessageStatusId, 0);
            mHelper.updateDownloadMediaStatus(mMessageStatusId, 0);
            mHelper.updateDownloadMediaThumbStatus(mMessageStatusId, 0);
            mHelper.updateMessageMedia(mMessageStatusId, "");
            mHelper.updateMediaThumb(mMessageStatusId, "");
            mHelper.updateMessageMediaUploadPercentage(mMessageStatusId, 0);

            ChatObject chatObject = mHelper.getChatObject(messageObject.getChatId());
            if (chatObject != null) {
                int notificationId = chatObject.getChatUploadNotificationId();
                // A stored id of 0 means the chat has no upload notification yet, so a new id is
                // made and saved under the chat's account id.
                if (notificationId == 0) {
                    notificationId = AndroidUtilities.getID();
                    mHelper.updateChatUploadNotificationId(chatObject.getAccountId(), notificationId);
                }
                AndroidUtilities.uploadMediaFailedNotification(notificationId, chatObject);

                // The list refresh carries the account id, and the second event carries the
                // message id.
                AndroidUtilities.runOnUIThread(() -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                });
                AndroidUtilities.runOnUIThread(() -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentUploadMediaFailedExtra, mMessageStatusId);
                });
            }
        }
    }

    /**
     * Builds a form-encoded POST body, sends it, reads the whole reply and deletes the local
     * files. Any exception closes whatever was opened and calls onError, which can restart the
     * whole upload.
     */
    private void sendMediaToServer() {
        DataOutputStream os = null;
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        try {
            // 300000 ms is five minutes; only the connect timeout is set.
            int SERVER_TIMEOUT_OUT = 300000;

            String BASE_URL = "https://www.primary-host.example/_process.php";
            // Any non-zero testPhase value selects the test host.
            if (Prefs.getInt("testPhase", 0) != 0) {
                BASE_URL = "https://www.test-host.example/_process.php";
            }

            URL url = new URL(BASE_URL);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("action", "sendMedia");
            builder.appendQueryParameter("appKey", "YOUR_APP_KEY");
            builder.appendQueryParameter("userKey", Prefs.getString("userKey", null));
            builder.appendQueryParameter("mediaId", mMediaId);
            builder.appendQueryParameter("messageStatusId", mMessageStatusId);
            if (!TextUtils.isEmpty(mCaption)) {
                builder.appendQueryParameter("caption", mCaption);
            }

            builder.appendQueryParameter("isDare", String.valueOf(mIsDare));
            builder.appendQueryParameter("isVideo", String.valueOf(mIsVideo));
            builder.appendQueryParameter("isCamera", String.valueOf(mIsCamera));
            builder.appendQueryParameter("isLocked", String.valueOf(mLocked));

            builder.appendQueryParameter("orientation", String.valueOf(mOrientation));

            builder.appendQueryParameter("toAccountIds", String.valueOf(mAccountId));
            builder.appendQueryParameter("timer", String.valueOf(mTimer));

            if (mIsVideo==1) {
                builder.appendQueryParameter("isMuted", String.valueOf(mIsMuted));
                builder.appendQueryParameter("videoThumbId", String.valueOf(mVideoThumbId));
                builder.appendQueryParameter("videoDuration", String.valueOf(mVideoDuration));
            }

            if (!TextUtils.isEmpty(mChatId)) {
                builder.appendQueryParameter("chatId", mChatId);
            }

            if (!TextUtils.isEmpty(mNewFavouriteIds)) {
                builder.appendQueryParameter("newFavoriteAccountIds", mNewFavouriteIds);
                // Either list sets changedFavorites to 1; when both lists are present, the flag is
                // appended once for each.
                builder.appendQueryParameter("changedFavorites", String.valueOf(1));
            }

            if (!TextUtils.isEmpty(mRemoveFavouriteIds)) {
                builder.appendQueryParameter("removedFavoriteAccountIds", mRemoveFavouriteIds);
                builder.appendQueryParameter("changedFavorites", String.valueOf(1));
            }

            // Produces the encoded query text without a leading '?', which is sent as the request
            // body.
            String query = builder.build().getEncodedQuery();

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(SERVER_TIMEOUT_OUT);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("charset", "utf-8");
            if (query != null) {
                // After percent-encoding the query is plain ASCII, so the byte count matches what
                // writeBytes sends.
                urlConnection.setRequestProperty("Content-Length", Integer.toString(query.getBytes().length));
            }

            os = new DataOutputStream(urlConnection.getOutputStream());
            // writeBytes writes the low byte of each char, which is exact for the ASCII query.
            os.writeBytes(query);

            os.flush();

            in = urlConnection.getInputStream();
            // The \A delimiter makes the whole stream a single token; an empty reply gives null.
            Scanner scanner = new Scanner(in).useDelimiter("\\A");
            String response = scanner.hasNext() ? scanner.next() : null;
            Log.d("intoUploadMediaService", "response == " + response);

            // The local media and thumbnail files are deleted once the request has succeeded.
            FileUtil.deleteFile(mMedia);
            FileUtil.deleteFile(mVideoThumb);

            os.close();
            if (in != null) {
                in.close();
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            // release whatever was opened before the failure
            try {
                if (os != null) {
                    os.close();
                }
                if (in != null) {
                    in.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception ignored) {
            }
            // onError runs before the exception is recorded, so any retry finishes before
            // Crashlytics and the log see this failure.
            onError();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("intoUploadMediaService", "ERROR 3== " + e.getLocalizedMessage());
        }
    }
}
