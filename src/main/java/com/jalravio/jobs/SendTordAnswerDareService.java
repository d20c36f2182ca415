/*
 * Uploads the media for a dare answer through B2API and then reports it to the app server,
 * updating the local game row and notifying the UI. doWork copies the inputs into fields and calls
 * fetchData. fetchData makes sure the upload tokens are fresh, re-authorizing first when they are
 * not, and then queues the thumbnail upload (videos only) and the media upload on a single-thread
 * executor. The media upload task calls sendSecondRequest, and the server's response drives the
 * database updates and notifications. Authorization and upload failures go through onError, which
 * allows one retry before onErrorMedia marks the answer as failed.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.backblaze.api.B2API;
import com.jalravio.backblaze.models.B2UploadRequest;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendTordAnswerDareService extends Worker {
    private SqlHelper helper;
    private ExecutorService executor;
    /**
     * Request values copied from the input data in doWork; isVideo is the only one that changes
     * the flow, the others are forwarded to the server as they are.
     */
    private int gameId, isVideo, isMuted, isCamera, orientation, videoDuration;
    /**
     * Starts at 0 and is raised once by onError, so there is one second attempt in total, shared
     * by authorization failures and upload failures.
     */
    private int mRetries;
    /**
     * mediaId and videoThumbId are the SHA-1 names chosen by the upload tasks and sent to the
     * server afterwards; the two file names are local paths that are deleted only after the server
     * accepts the answer.
     */
    private String mediaId, caption, videoThumbId, mediaFileName, mediaThumbFileName;

    public SendTordAnswerDareService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Fetches upload tokens, and when the response has a success flag other than 0 and a non-empty
     * bbTokensUpload array, stores them and re-enters fetchData. A zero flag, an empty array or
     * any exception, including a JSON parse error, goes to onError.
     */
    private void authorizeAccount() {
        try {

            String responseBody = AndroidUtilities.getAuthTokens();
            JSONObject js = new JSONObject(responseBody);
            int success = js.getInt("success");
            if (success == 0) {
                onError();
                return;
            }
            JSONArray bbTokensArray = js.getJSONArray("bbTokensUpload");
            if (bbTokensArray.length() == 0) {
                onError();
                return;
            }
            AndroidUtilities.encryptTokens(bbTokensArray);
            // fetchData re-reads authorizationTokenTimeOut4; if that value is still 0 or already
            // passed, this leads to another authorizeAccount call.
            fetchData();
        } catch (Exception e) {
            onError();
        }
    }

    /**
     * Turns each byte into two lowercase hex digits, high nibble first, so a 20-byte SHA-1 digest
     * becomes 40 characters; for example, byte 0x3C gives "3c".
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte byteData : data) {
            // The byte is widened to int before >>>, so -1 (0xFF) becomes 0xFFFFFFFF, shifts to
            // 0x0FFFFFFF, and the mask leaves 15, which is written as 'f'.
            int halfByte = (byteData >>> 4) & 0x0F;
            int twoHalf = 0;
            do {
                if ((0 <= halfByte) && (halfByte <= 9))
                    buf.append((char) ('0' + halfByte));
                else
                    buf.append((char) ('a' + (halfByte - 10)));
                // The loop runs twice (twoHalf is 0, then 1), and this second pass writes the low
                // nibble.
                halfByte = byteData & 0x0F;
            } while (twoHalf++ < 1);
        }
        return buf.toString();
    }

    /**
     * Sets helper first, because onErrorMedia and sendSecondRequest both use it. A stored timeout
     * of 0 (missing, or cleared by onError) or one that has already passed sends control to
     * authorizeAccount instead of uploading.
     */
    private void fetchData() {
        helper = SqlHelper.getInstance(getApplicationContext());
        long timeout = Prefs.getLong("authorizationTokenTimeOut4", 0L);
        long time = AndroidUtilities.getCurrentTime();
        if (timeout == 0L || time > timeout) {
            authorizeAccount();
            return;
        }
        // With a single thread, tasks run in submission order, so the thumbnail upload finishes
        // and sets videoThumbId before the media task calls sendSecondRequest, which sends that
        // id.
        executor = Executors.newSingleThreadExecutor();
        if (isVideo == 1) {
            executor.submit(thumbFileRunnable);
        }
        executor.submit(fileRunnable);
        // shutdown only refuses new submissions; tasks already queued still run, and
        // awaitCompletion waits for them.
        executor.shutdown();
    }

    public String convertToSha(String password) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] textBytes = password.getBytes(StandardCharsets.ISO_8859_1);
        md.update(textBytes, 0, textBytes.length);
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

    /**
     * Called from the upload tasks and from authorizeAccount. shutdownNow drops tasks that are
     * still queued, so after a failed thumbnail upload the media upload does not run on the old
     * executor.
     */
    private void onError() {
        if (executor != null) {
            executor.shutdownNow();
        }
        // Clearing the timeout makes the retry's fetchData re-authorize before it uploads again.
        Prefs.remove("authorizationTokenTimeOut4");
        // Two authorization failures in a row run authorizeAccount, onError (mRetries 0 to 1),
        // fetchData, authorizeAccount, onError, and then onErrorMedia.
        if (mRetries == 0) {
            mRetries++;
            fetchData();
        } else {
            onErrorMedia();
        }
    }

    /**
     * Sets the dare answer status to -1 and, on the UI thread, shows a failure toast and posts the
     * sent-failed and list-refresh notifications for gameId.
     */
    private void onErrorMedia() {
        helper.updateGameAnswerDareStatus(gameId, -1);

        AndroidUtilities.runOnUIThread(() -> {
            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_answered_failed, Toast.LENGTH_SHORT).show();
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId));
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
        });
    }

    /**
     * Reports the uploaded media to the server with the tordPerformDare action. A server failure,
     * a success flag other than 1, and a JSON or other exception all go straight to onErrorMedia,
     * without the retry that onError gives.
     */
    private void sendSecondRequest() {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "tordPerformDare");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appKey", "APP_KEY_PLACEHOLDER");
            requestParams.add("gameId", String.valueOf(gameId));
            requestParams.add("mediaId", mediaId);
            requestParams.add("caption", caption);
            requestParams.add("isVideo", String.valueOf(isVideo));
            requestParams.add("isCamera", String.valueOf(isCamera));
            requestParams.add("orientation", String.valueOf(orientation));
            // These fields are sent only for videos; videoThumbId is the value thumbFileRunnable
            // set during this run.
            if (isVideo == 1) {
                requestParams.add("isMuted", String.valueOf(isMuted));
                requestParams.add("videoThumbId", String.valueOf(videoThumbId));
                requestParams.add("videoDuration", String.valueOf(videoDuration));
            }
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onFailure(String errorMessage) {
                    onErrorMedia();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        int success = response.getInt("success");
                        if (success == 1) {
                            // When the server reports that its push delivery failed, the returned
                            // gcmParams are handed to a separate worker to resend; an empty string
                            // skips that.
                            if (response.has("gcmSuccess")) {
                                int gcmSuccess = response.getInt("gcmSuccess");
                                if (gcmSuccess == 0) {
                                    String gcmJsonParams = response.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmJsonParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmJsonParams);
                                    }
                                }
                            }
                            TordObject tordObject = helper.getTordObjectByGameId(gameId);
                            // If there is no local game row, this returns with no status update,
                            // badge change or notification.
                            if (tordObject == null) {
                                return;
                            }
                            // When the mirrored flag is set, that flag and the recipients' turn
                            // are both cleared. Otherwise the turn passes to the recipients, the
                            // ping time is set 1,200,000 ahead of the current time, and a turn
                            // sync is scheduled if the game has a session id.
                            int mirrorRecipientWaiting = tordObject.getGameMirroredRecipientWaiting();
                            if (mirrorRecipientWaiting == 1) {
                                helper.updateMirroredRecipientWaiting(gameId, 0);
                                helper.updateRecipientsTurn(gameId, 0);
                            } else {
                                helper.updateRecipientsTurn(gameId, 1);
                                helper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + 1200000);

                                String sessionId = tordObject.getTordSessionId();
                                if (!TextUtils.isEmpty(sessionId)) {
                                    WorkLauncher.scheduleSyncTordTurn(sessionId);
                                }
                            }
                            helper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            helper.updateTimeLimitReached(gameId, 0);
                            helper.updateSkipThisQuestion(gameId, 0);
                            helper.updateGameAnswerDareStatus(gameId, 1);
                            // Local files are removed only on this success path; failures leave
                            // them in place.
                            FileUtil.deleteFile(mediaFileName);
                            FileUtil.deleteFile(mediaThumbFileName);

                            // The badge preference follows the unread count: it is stored and a
                            // badge update is posted when the count is positive, and it is removed
                            // and the badge cleared when the count is zero.
                            int counter = helper.getTordObjectsUnreadMessages();
                            if (counter > 0) {
                                Prefs.putInt("userBadgeTordCounter", counter);
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordTabUpdateBadge));
                            } else {
                                Prefs.remove("userBadgeTordCounter");
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearTordTabUpdateBadge));
                            }
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentSuccess, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            });
                        } else {
                            onErrorMedia();
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        onErrorMedia();
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            onErrorMedia();
        }
    }

    /**
     * Uploads the video thumbnail under tord/i/ as a .jpg. It is queued only when isVideo is 1 and
     * always runs before fileRunnable.
     */
    private final Runnable thumbFileRunnable = () -> {
        try {
            String[] tokens = AndroidUtilities.getRandomTokens();
            B2UploadRequest uploadRequest = new B2UploadRequest(tokens[0], tokens[1]);

            // The name combines the current time, NotificationCenter.randomId,
            // AndroidUtilities.getID() and a random number from 0 to 10000; hashing it gives a
            // 40-character hex id for the stored object.
            String videoThumbName = AndroidUtilities.getCurrentTime() + "-" + NotificationCenter.randomId + "-" + AndroidUtilities.getID() + "-" + Math.round(Math.random() * 10000);
            videoThumbId = convertToSha(videoThumbName);

            String uploadTo = "tord/i/" + videoThumbId + ".jpg";

            B2API.uploadFile(uploadRequest, new File(mediaThumbFileName), uploadTo);
        } catch (Exception thumbException) {
            FirebaseCrashlytics.getInstance().recordException(thumbException);
            onError();
        }
    };

    /**
     * Blocks doWork until the uploads finish. A retry through onError can swap in a new executor
     * while the old one is being awaited, so the loop repeats until the field has not changed
     * after a wait. A null executor means no upload was ever queued. An interrupt restores the
     * thread's flag and stops the wait.
     */
    private void awaitCompletion() {
        ExecutorService current;
        do {
            current = executor;
            if (current == null) {
                return;
            }
            try {
                current.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (current != executor);
    }

    /**
     * Uploads the main media file and then, on the same executor thread, calls sendSecondRequest
     * with the new mediaId.
     */
    private final Runnable fileRunnable = () -> {
        try {
            String[] tokens = AndroidUtilities.getRandomTokens();
            B2UploadRequest uploadRequest = new B2UploadRequest(tokens[0], tokens[1]);

            String mediaName = AndroidUtilities.getCurrentTime() + "-" + NotificationCenter.randomId + "-" + AndroidUtilities.getID() + "-" + Math.round(Math.random() * 10000);
            mediaId = convertToSha(mediaName);

            String uploadTo;
            if (isVideo == 1) {
                // Videos are stored under tord/v/ as .mp4, and images under tord/i/ as .jpg.
                uploadTo = "tord/v/" + mediaId + ".mp4";
            } else {
                uploadTo = "tord/i/" + mediaId + ".jpg";
            }

            B2API.uploadFile(uploadRequest, new File(mediaFileName), uploadTo);

            // Reached only if uploadFile returns without throwing.
            sendSecondRequest();
        } catch (Exception uploadException) {
            FirebaseCrashlytics.getInstance().recordException(uploadException);
            onError();
        }
    };

    @NonNull
    @Override
    public Result doWork() {
        // Missing numeric keys default to 0, and missing string keys come back as null.
        gameId = getInputData().getInt("gameId", 0);
        isVideo = getInputData().getInt("isVideo", 0);
        isMuted = getInputData().getInt("isMuted", 0);
        isCamera = getInputData().getInt("isCamera", 0);
        orientation = getInputData().getInt("orientation", 0);
        videoDuration = getInputData().getInt("videoDuration", 0);
        mediaFileName = getInputData().getString("mediaFileName");
        mediaThumbFileName = getInputData().getString("mediaThumbFileName");
        caption = getInputData().getString("caption");
        // fetchData may run authorization, and even the error handling, on this thread before it
        // returns; awaitCompletion then waits for any uploads that were queued.
        fetchData();
        awaitCompletion();
        // Returns success on every path; failures are recorded in the answer status and in the
        // notifications, not in the work result.
        return Result.success();
    }
}
