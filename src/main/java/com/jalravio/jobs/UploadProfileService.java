/*
 * Uploads a new profile picture in several sizes to Backblaze B2 as a WorkManager job, then
 * registers it with the app server. doWork reads local file paths and flags from the input data
 * and calls fetchData. fetchData refreshes upload tokens through authorizeAccount when the stored
 * timeout has passed, hashes a random id into the remote key, and queues the uploads on a
 * single-thread executor. A final queued task waits on every upload, then runs sendLastRequest,
 * which saves the resulting URLs to Prefs and posts NotificationCenter events on the UI thread.
 * Failures go through onError, which allows one token refresh, and onErrorMedia, which deletes the
 * local files and reports failure.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.backblaze.api.B2API;
import com.jalravio.backblaze.models.B2UploadRequest;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadProfileService extends Worker {
    /**
     * Passed through unchanged to the server in sendLastRequest.
     */
    private int alreadyAwardedPercentage;
    /**
     * Local paths of the prepared images, read from the input data; they are deleted after a
     * successful registration or on failure.
     */
    private String uploadFileName;
    private String uploadFileNameMedium;
    private String uploadFileNameSmall;
    private String uploadFileNameBlurred;
    private String uploadProfilePictureNSFW;
    /**
     * Only the value 1 adds the NSFW upload and sends the NSFW flag to the server.
     */
    private int updateProfilePictureIsNSFW;
    /**
     * 40-character lowercase hex SHA-1 that names every remote object and is sent as the picture
     * key.
     */
    private String mProfileId;
    /**
     * Remote object keys built from mProfileId; the URLs saved in sendLastRequest repeat the same
     * "avatars/<key><suffix>.jpg" pattern, so they point at these objects.
     */
    private String fileName;
    private String fileName_medium;
    private String fileName_small;
    private String fileName_blurred;
    private String fileName_nsfw;
    /**
     * Counts token-refresh retries; onError allows just one before giving up.
     */
    private int mRetries;

    private ExecutorService executor;
    public UploadProfileService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Fetches fresh upload tokens and re-enters fetchData on success. A response with success 0,
     * an empty bbTokensUpload array or any exception, such as malformed JSON, goes to onError
     * instead.
     */
    private void authorizeAccount() {
        try {
            String authResponse = AndroidUtilities.getAuthTokens();
            JSONObject object = new JSONObject(authResponse);
            int success = object.getInt("success");
            if (success == 0) {
                onError();
            } else {
                JSONArray array = object.getJSONArray("bbTokensUpload");
                if (array.length() == 0) {
                    onError();
                } else {
                    AndroidUtilities.encryptTokens(array);
                    fetchData();
                }

            }
        } catch (Exception e) {
            onError();
        }

    }

    // Lowercase hex encoding of the digest bytes
    private static String convertToHex(byte[] sha1hash) {
        StringBuilder buf = new StringBuilder();
        for (byte b : sha1hash) {
            for (int j = 0; j < 2; j++) {
                int value;
                int halfByte = (b >>> (4 * (1 - j))) & 0x0F;
                if (0 <= halfByte && halfByte <= 9) {
                    value = '0' + halfByte;
                } else {
                    value = 'a' + (halfByte - 10);
                }
                buf.append((char) value);
            }
        }
        return buf.toString();
    }

    private void fetchData() {
        try {
            // A stored timeout of 0 means tokens were never fetched or were cleared by onError, so
            // authorization runs first.
            long setTimeOut = Prefs.getLong("authorizationTokenTimeOut4", 0);
            long currentTime = AndroidUtilities.getCurrentTime();
            if (setTimeOut == 0 || currentTime > setTimeOut) {
                authorizeAccount();
            } else {
                // Current time, a random id, the device id and a number from 0 to 10000 are joined
                // with dashes and then hashed, so the key has a fixed length and differs between
                // runs.
                mProfileId = AndroidUtilities.getCurrentTime() + "-" + NotificationCenter.randomId + "-" + AndroidUtilities.getID() + "-" + Math.round(Math.random() * 10000);
                mProfileId = convertToSha(mProfileId);
                fileName = "avatars/" + mProfileId + ".jpg";
                fileName_medium = "avatars/" + mProfileId + "_medium.jpg";
                fileName_small = "avatars/" + mProfileId + "_small.jpg";
                fileName_blurred = "avatars/" + mProfileId + "_blurred.jpg";
                fileName_nsfw = "avatars/" + mProfileId + "_nsfw.jpg";
                // One thread runs the tasks in submission order, so the last task reads the
                // uploads' results once they have all finished, and calls sendLastRequest (which
                // deletes the local files) only when every one succeeded.
                executor = Executors.newSingleThreadExecutor();
                List<Future<?>> uploads = new ArrayList<>();
                uploads.add(executor.submit(uploadFileNameRunnable));
                uploads.add(executor.submit(uploadFileNameMediumRunnable));
                uploads.add(executor.submit(uploadFileNameSmallRunnable));
                uploads.add(executor.submit(uploadFileNameBlurredRunnable));
                // The NSFW variant is uploaded only when the flag is 1; sendLastRequest sends the
                // flag only in that case too.
                if (updateProfilePictureIsNSFW == 1) {
                    uploads.add(executor.submit(uploadFileNameNsfwRunnable));
                }
                executor.submit(() -> {
                    try {
                        for (Future<?> upload : uploads) {
                            upload.get();
                        }
                    } catch (ExecutionException | InterruptedException e) {
                        // An upload's JSONException is wrapped in IllegalStateException, and
                        // Future.get wraps that in ExecutionException, so the cause's cause
                        // identifies a token problem and sends it to onError for one token
                        // refresh. Other upload failures and interruption are recorded and
                        // reported as a media failure.
                        if (e.getCause() != null && e.getCause().getCause() instanceof JSONException) {
                            onError();
                        } else {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            onErrorMedia();
                        }
                        return;
                    }
                    sendLastRequestRunnable.run();
                });
                // shutdown still runs every task already queued but accepts no new ones, so the
                // thread ends after the final task.
                executor.shutdown();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("***", "Error == " + e.getLocalizedMessage());
            onErrorMedia();
        }
    }

    // Retries once with fresh tokens, then gives up
    private void onError() {
        // Clearing the timeout makes the retried fetchData call authorizeAccount before it uploads
        // again.
        Prefs.remove("authorizationTokenTimeOut4");
        if (mRetries == 0) {
            mRetries++;
            fetchData();
        } else {
            onErrorMedia();
        }
    }

    /**
     * Deletes every local image and tells the UI the upload failed; the notification is posted on
     * the UI thread because this can run on the executor thread.
     */
    private void onErrorMedia() {
        FileUtil.deleteFile(uploadFileName);
        FileUtil.deleteFile(uploadFileNameMedium);
        FileUtil.deleteFile(uploadFileNameSmall);
        FileUtil.deleteFile(uploadFileNameBlurred);
        FileUtil.deleteFile(uploadProfilePictureNSFW);
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUploadFailed));
    }

    /**
     * Each upload takes a token pair from getRandomTokens and sends one local file to its remote
     * key. Runnable cannot throw checked exceptions, so a JSONException is wrapped in
     * IllegalStateException, which fetchData's final task unwraps.
     */
    private final Runnable uploadFileNameRunnable = () -> {
        try {
            String[] bbTokensUpload = AndroidUtilities.getRandomTokens();
            B2API.uploadFile(new B2UploadRequest(bbTokensUpload[0], bbTokensUpload[1]), new File(uploadFileName), fileName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    };

    private final Runnable uploadFileNameMediumRunnable = () -> {
        try {
            String[] bbTokensUpload = AndroidUtilities.getRandomTokens();
            B2API.uploadFile(new B2UploadRequest(bbTokensUpload[0], bbTokensUpload[1]), new File(uploadFileNameMedium), fileName_medium);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    };

    private final Runnable uploadFileNameSmallRunnable = () -> {
        try {
            String[] bbTokensUpload = AndroidUtilities.getRandomTokens();
            B2API.uploadFile(new B2UploadRequest(bbTokensUpload[0], bbTokensUpload[1]), new File(uploadFileNameSmall), fileName_small);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    };
    private final Runnable uploadFileNameBlurredRunnable = () -> {
        try {
            String[] bbTokensUpload = AndroidUtilities.getRandomTokens();
            B2API.uploadFile(new B2UploadRequest(bbTokensUpload[0], bbTokensUpload[1]), new File(uploadFileNameBlurred), fileName_blurred);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    };

    private final Runnable uploadFileNameNsfwRunnable = () -> {
        try {
            String[] bbTokensUpload = AndroidUtilities.getRandomTokens();
            B2API.uploadFile(new B2UploadRequest(bbTokensUpload[0], bbTokensUpload[1]), new File(uploadProfilePictureNSFW), fileName_nsfw);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    };

    /**
     * Lets the final executor task start the server registration as a plain Runnable.
     */
    private final Runnable sendLastRequestRunnable = (this::sendLastRequest);

    private void sendLastRequest() {
        RequestParams params = new RequestParams();
        params.add("action", "updateProfilePicture");
        params.add("userKey", Prefs.getString("userKey", null));
        params.add("appVersionCode", String.valueOf(471));
        params.add("appKey", "APP_KEY_PLACEHOLDER");
        // The picture key is sent only when a full-size local file was given.
        if (!TextUtils.isEmpty(uploadFileName)) {
            params.add("userProfilePicture", mProfileId);
        }
        params.add("alreadyAwardedPercentage", String.valueOf(alreadyAwardedPercentage));

        if (updateProfilePictureIsNSFW == 1) {
            params.add("userProfilePictureIsNSFW", String.valueOf(updateProfilePictureIsNSFW));
        }
        // Runs synchronously on the calling executor thread, so each UI update inside is posted
        // through runOnUIThread. A transport failure only reports failure and leaves the local
        // files in place.
        request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onFailure(String error) {
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUploadFailed));
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    Runnable runnable;
                    String userProfilePicture = "";
                    String userProfilePictureMedium = "";
                    String userProfilePictureSmall = "";
                    String userProfilePictureBlurred = "";
                    int success = object.getInt("success");
                    // Any success value other than 1 is treated as a rejected update.
                    if (success != 1) {
                        runnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUploadFailed);
                    } else {
                        FileUtil.deleteFile(uploadFileName);
                        FileUtil.deleteFile(uploadFileNameMedium);
                        FileUtil.deleteFile(uploadFileNameSmall);
                        FileUtil.deleteFile(uploadFileNameBlurred);
                        FileUtil.deleteFile(uploadProfilePictureNSFW);
                        String userProfilePictureKey;
                        // mProfileId is set by fetchData before any upload runs, so the server's
                        // userProfilePicture is read only if that key is empty.
                        if (!TextUtils.isEmpty(mProfileId)) {
                            userProfilePictureKey = mProfileId;
                        } else {
                            userProfilePictureKey = object.getString("userProfilePicture");
                        }
                        // With no key, all four stored URLs stay empty strings. The NSFW variant
                        // gets no stored URL.
                        if (!TextUtils.isEmpty(userProfilePictureKey)) {
                            userProfilePictureSmall = "https://cdn.example/file/media/" + "avatars/" + userProfilePictureKey + "_small.jpg";
                            userProfilePictureMedium = "https://cdn.example/file/media/" + "avatars/" + userProfilePictureKey + "_medium.jpg";
                            userProfilePictureBlurred = "https://cdn.example/file/media/" + "avatars/" + userProfilePictureKey + "_blurred.jpg";
                            userProfilePicture = "https://cdn.example/file/media/" + "avatars/" + userProfilePictureKey + ".jpg";
                        }
                        Prefs.putString("userProfilePicture", userProfilePicture);
                        Prefs.putString("userProfilePictureMedium", userProfilePictureMedium);
                        Prefs.putString("userProfilePictureSmall", userProfilePictureSmall);
                        Prefs.putString("userProfilePictureBlurred", userProfilePictureBlurred);
                        Prefs.putBoolean("userProfilePictureProgress", true);
                        // Only the presence of rewardedCoins matters: a fixed 50 is added to the
                        // local balance whatever its value, so 120 coins become 170.
                        if (object.has("rewardedCoins")) {
                            int userCredit = Prefs.getInt("userCoins", 0);
                            Prefs.putInt("userCoins", userCredit + 50);
                            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localFragmentUpdateCreditAmount));
                        }
                        // The lambda below may capture only effectively final locals, and the
                        // originals were reassigned, so final copies are taken.
                        String userProfilePictureMediumCopy = userProfilePictureMedium;
                        String userProfilePictureSmallCopy = userProfilePictureSmall;
                        runnable = () -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUploadSuccess, userProfilePictureMediumCopy);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateSmallProfileImageInApp, userProfilePictureSmallCopy);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdateInformation);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverNearbyUpdateProfilePicture);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverPopularUpdateProfilePicture);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverAllUpdateProfilePicture);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterCardsUpdateProfilePicture);
                        };


                    }
                    AndroidUtilities.runOnUIThread(runnable);
                } catch (JSONException e) {
                    AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUploadFailed));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * ISO-8859-1 gives one byte per char, so mProfileId.length() equals the byte count passed to
     * update. Throws NoSuchAlgorithmException if SHA-1 is unavailable, which fetchData catches.
     */
    public String convertToSha(String mProfileId) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(mProfileId.getBytes(StandardCharsets.ISO_8859_1), 0, mProfileId.length());
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

    /**
     * WorkManager calls this on a background thread, so the synchronous token fetch in fetchData
     * stays off the main thread.
     */
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        alreadyAwardedPercentage = getInputData().getInt("alreadyAwardedPercentage", 0);
        updateProfilePictureIsNSFW = getInputData().getInt("updateProfilePictureIsNSFW", 0);
        uploadFileName = getInputData().getString("uploadFileName");
        uploadFileNameMedium = getInputData().getString("uploadFileNameMedium");
        uploadFileNameSmall = getInputData().getString("uploadFileNameSmall");
        Log.d("***", "uploadFileName == " + uploadFileName);
        Log.d("***", "uploadFileNameMedium == " + uploadFileNameMedium);
        Log.d("***", "uploadFileNameSmall ==" + uploadFileNameSmall);
        uploadFileNameBlurred = getInputData().getString("uploadFileNameBlurred");
        // This field is filled from the input key "updateProfilePictureNSFW", not
        // "uploadProfilePictureNSFW".
        uploadProfilePictureNSFW = getInputData().getString("updateProfilePictureNSFW");
        Log.d("***", "uploadFileNameBlurred == " + uploadFileNameBlurred);
        Log.d("***", "updateProfilePictureNSFW == " + uploadProfilePictureNSFW);
        // Success is returned as soon as the uploads are queued; their outcome reaches the app
        // only through the NotificationCenter events.
        fetchData();
        return ListenableWorker.Result.success();
    }


}
