package com.jalravio.jobs;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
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
import com.jalravio.utils.IpUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background registration job. When the picture file exists, the picture variants are uploaded
 * under a freshly generated profile id before the register call. Otherwise the account is
 * registered without a picture. The outcome reaches the UI only through NotificationCenter posts.
 */
public class UploadRegisterService extends Worker {

    private ExecutorService executor;
    private String uploadFileName;
    private String uploadFileNameMedium;
    private String uploadFileNameSmall;
    private String uploadFileNameBlurred;
    private String uploadProfilePictureNSFW;
    private String phone;
    private String email;
    private String username;
    private String password;

    public UploadRegisterService(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    private int updateProfilePictureIsNSFW;
    private String birthday;
    private String showGenders;
    private String countryCode;
    private String profileId;
    private String fileName;
    private String fileName_medium;
    private String fileName_small;
    private String fileName_blurred;
    private String fileName_nsfw;
    private int retries;
    private volatile boolean uploadFailed;
    private int gender;
    private int sexuality;
    private int showAge;
    private int platformGoal;

    /**
     * Always returns success, so WorkManager never retries this job. Failures are reported by the
     * failure notifications instead.
     */
    @NonNull
    @Override
    public Result doWork() {
        updateProfilePictureIsNSFW = getInputData().getInt("updateProfilePictureIsNSFW", 0);
        uploadFileName = getInputData().getString("uploadFileName");
        uploadFileNameMedium = getInputData().getString("uploadFileNameMedium");
        uploadFileNameSmall = getInputData().getString("uploadFileNameSmall");
        uploadFileNameBlurred = getInputData().getString("uploadFileNameBlurred");
        uploadProfilePictureNSFW = getInputData().getString("updateProfilePictureNSFW");
        phone = getInputData().getString("phone");
        email = getInputData().getString("email");
        username = getInputData().getString("username");
        password = getInputData().getString("password");
        birthday = getInputData().getString("birthday");
        countryCode = getInputData().getString("countryCode");
        showGenders = getInputData().getString("showGenders");
        gender = getInputData().getInt("gender", 0);
        sexuality = getInputData().getInt("sexuality", 0);
        platformGoal = getInputData().getInt("platformGoal", 0);
        showAge = getInputData().getInt("showAge", 0);

        // The no-file branch leaves profileId null, so the register request carries no picture id
        // and the server response decides the avatar.
        if (FileUtil.isFileExists(uploadFileName)) {
            fetchData();
        } else {
            completeRegisterEmail();
        }

        return Result.success();
    }

    /**
     * Reached when the stored upload-token timeout is missing or past. A zero success flag, an
     * empty token array or any exception counts as one failure for onError. On success the stored
     * tokens are replaced and the upload is attempted again.
     */
    private void authorizeAccount() {
        try {
            String result = AndroidUtilities.getAuthTokens();
            JSONObject resultJson = new JSONObject(result);

            if (resultJson.getInt("success") == 0) {
                onError();
                return;
            }

            JSONArray tokensArr = resultJson.getJSONArray("bbTokensUpload");

            if (tokensArr.length() == 0) {
                onError();
                return;
            }

            AndroidUtilities.encryptTokens(tokensArr);

            fetchData();
        } catch (Exception e) {
            onError();
        }
    }

    /**
     * Used by both paths. After uploads it is called from sendLastRequestRunnable once they have
     * finished. Every failure ends in a registerActivityUploadMediaFailed or
     * registerActivityUploadMediaFailedMsg post.
     */
    private void completeRegisterEmail() {
        try {
            String deviceId = "";

            // Age window around the stored age. The default 25 gives 15, which is raised to the
            // floor of 18, and 45. Age 30 gives 20 to 50.
            int userAge = Prefs.getInt("userCurrentAge", 25);
            int preferenceMinimumAge = userAge - 10;
            if (preferenceMinimumAge < 18) {
                preferenceMinimumAge = 18;
            }

            int preferenceMaximumAge = userAge + 20;

            String ipAddressReq = "";
            String macAddressReq = "";
            // All three lookups share one try, so an exception in the IP lookup also leaves the
            // MAC and device id empty. Empty values are simply not sent.
            try {
                ipAddressReq = IpUtils.getIPAddress(true);

                // The second lookup, with the flag off, runs only when the first returns nothing.
                if (TextUtils.isEmpty(ipAddressReq)) {
                    ipAddressReq = IpUtils.getIPAddress(false);
                }

                macAddressReq = IpUtils.getMACAddress("eth0");
                if (TextUtils.isEmpty(macAddressReq)) {
                    macAddressReq = IpUtils.getMACAddress("wlan0");
                }

                deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }


            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "userRegister");
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("appVersionCode", String.valueOf(471));
            requestParams.add("appVersionName", "1.2.2");
            if (!TextUtils.isEmpty(deviceId)) {
                requestParams.add("deviceId", deviceId);
            }
            if (!TextUtils.isEmpty(ipAddressReq)) {
                requestParams.add("ipAddress", ipAddressReq);
            }
            if (!TextUtils.isEmpty(macAddressReq)) {
                requestParams.add("macAddress", macAddressReq);
            }

            requestParams.add("username", username);
            if (!TextUtils.isEmpty(email)) {
                requestParams.add("userEmail", email);
            }
            if (!TextUtils.isEmpty(phone)) {
                requestParams.add("userPhone", phone);
            }
            requestParams.add("hash", password);
            requestParams.add("userGender", String.valueOf(gender));
            requestParams.add("infoSexuality", String.valueOf(sexuality));
            requestParams.add("platformGoal", String.valueOf(platformGoal));
            requestParams.add("userDateOfBirth", birthday);
            requestParams.add("preferenceShowGenders", showGenders);
            requestParams.add("preferenceMinimumAge", String.valueOf(preferenceMinimumAge));
            requestParams.add("preferenceMaximumAge", String.valueOf(preferenceMaximumAge));
            requestParams.add("preferenceReceiveDares", String.valueOf(3));
            requestParams.add("preferenceReceiveChats", String.valueOf(3));
            requestParams.add("infoShowAge", String.valueOf(showAge));
            // A null countryCode throws here and lands in the outer catch as a failed
            // registration. The code is sent uppercased, while Prefs later keeps it as given.
            requestParams.add("infoCountry", countryCode.toUpperCase());
            requestParams.add("fixedPowerProblems", String.valueOf(1));

            // profileId is set only by fetchData, so a picture id and its NSFW flag are sent only
            // after the upload path ran.
            if (!TextUtils.isEmpty(profileId)) {
                requestParams.add("userProfilePicture", profileId);
                if (updateProfilePictureIsNSFW == 1) {
                    requestParams.add("userProfilePictureIsNSFW", String.valueOf(1));
                }
            }
            if (!TextUtils.isEmpty(Prefs.getString("pushString", null))) {
                requestParams.add("gcmId", Prefs.getString("pushString", null));
            }

            // The listener can capture only effectively final locals, and preferenceMinimumAge is
            // reassigned above. profileId is copied because the listener declares a local with the
            // same name.
            String finalProfileId = profileId;
            int finalPreferenceMinimumAge = preferenceMinimumAge;
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onFailure(String result) {
                    AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.registerActivityUploadMediaFailed));
                }

                @Override
                public void onSuccess(JSONObject resultJson) {
                    try {
                        // org.json getters throw on a missing key. A response without userKey,
                        // accountId, userCoins or bbTokensUpload therefore falls into the catch
                        // below after some Prefs writes are already done.
                        if (resultJson.getInt("success") == 1) {
                            String userKey = resultJson.getString("userKey");
                            String profileId;
                            // A client-generated id wins. Otherwise the server must supply
                            // userProfilePicture, or the whole success branch fails.
                            if (!TextUtils.isEmpty(finalProfileId)) {
                                profileId = finalProfileId;
                            } else {
                                profileId = resultJson.getString("userProfilePicture");
                            }
                            if (!TextUtils.isEmpty(profileId)) {
                                // These names match the objects uploaded in fetchData: the base
                                // name plus _medium, _small and _blurred under avatars/.
                                String userProfilePictureSmall = "https://cdn3.app.example/file/bucket/avatars/" + profileId + "_small.jpg";
                                String userProfilePictureMedium = "https://cdn3.app.example/file/bucket/avatars/" + profileId + "_medium.jpg";
                                String userProfilePictureBlurred = "https://cdn3.app.example/file/bucket/avatars/" + profileId + "_blurred.jpg";
                                String userProfilePictureNormal = "https://cdn3.app.example/file/bucket/avatars/" + profileId + ".jpg";
                                Prefs.putString("userProfilePictureSmall", userProfilePictureSmall);
                                Prefs.putString("userProfilePictureMedium", userProfilePictureMedium);
                                Prefs.putString("userProfilePictureBlurred", userProfilePictureBlurred);
                                Prefs.putString("userProfilePicture", userProfilePictureNormal);
                                Prefs.putBoolean("userProfilePictureProgress", true);
                            }
                            Prefs.putString("infoCountry", countryCode);

                            Prefs.putString("userEmail", email);
                            Prefs.putBoolean("userReadyToVerifyEmail", true);

                            //set default notifications settings
                            Prefs.putInt("preferenceReceiveChats", 3);
                            Prefs.putInt("preferenceReceiveDares", 3);

                            Prefs.putInt("platformGoal", platformGoal);


                            Prefs.putInt("userGender", gender);

                            // For gender values 2 and 4, invite notifications start off and only
                            // the excluded-invites overviews are on.
                            if (gender == 2 || gender == 4) {
                                Prefs.putInt("preferenceChatReceiveInvitesNotifications", 0);
                                Prefs.putInt("preferenceChatReceiveExcludedInvitesOverviewNotifications", 1);
                                Prefs.putInt("preferenceTordReceiveInvitesNotifications", 0);
                                Prefs.putInt("preferenceTordReceiveExcludedInvitesOverviewNotifications", 1);
                            }


                            Prefs.putInt("accountId", resultJson.getInt("accountId"));
                            int userCoins = resultJson.getInt("userCoins");

                            Prefs.putInt("preferenceMaximumDistance", 100);
                            Prefs.putInt("preferenceMinimumAge", finalPreferenceMinimumAge);
                            Prefs.putInt("preferenceMaximumAge", preferenceMaximumAge);
                            Prefs.putInt("userAge", userAge);
                            Prefs.putString("userKey", userKey);
                            Prefs.putString("username", username);
                            Prefs.putInt("userCoins", userCoins);
                            Prefs.putString("preferenceShowGenders", showGenders);

                            Prefs.putInt("preferenceShowMeOnJalraVio", 1);
                            Prefs.putInt("userReactionsCount", 10);
                            Prefs.putInt("userRandomTordCount", 3);
                            Prefs.putLong("userRegistrationTime", AndroidUtilities.getCurrentTime());
                            Prefs.putInt("fixedPowerProblems", 1);
                            Prefs.putBoolean("roundCompletedFirstTimeCheck", true);

                            Date todayDate = Calendar.getInstance().getTime();
                            // This exact dd-MM-yyyy string is matched against the case labels
                            // below. Changing the pattern stops every case from matching.
                            String currentDate = (new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())).format(todayDate);

                            switch (currentDate) {
                                case "25-12-2020":
                                    Prefs.putInt("userSetNewThemeType", 1);
                                    Prefs.putBoolean("userSetNewTheme", true);
                                    Prefs.putBoolean("userChristmasPresentReady", true);
                                    break;

                                case "01-01-2021":
                                    Prefs.putInt("userSetNewThemeType", 2);
                                    Prefs.putBoolean("userSetNewTheme", true);
                                    Prefs.putBoolean("userNewYearPresentReady", true);
                                    break;


                                case "04-04-2021":
                                    Prefs.putInt("userSetNewThemeType", 3);
                                    Prefs.putBoolean("userSetNewTheme", true);
                                    Prefs.putBoolean("userEasterPresentReady", true);
                                    break;
                            }


                            // Upload tokens returned by registration replace the stored ones.
                            // Reading the array throws if it is absent.
                            AndroidUtilities.encryptTokens(resultJson.getJSONArray("bbTokensUpload"));
                            Prefs.putBoolean("authorizationTokenFirstTime3", true);

                            // Local picture files are deleted only after a successful
                            // registration, so a failed run leaves them in place.
                            FileUtil.deleteFile(uploadFileName);
                            FileUtil.deleteFile(uploadFileNameMedium);
                            FileUtil.deleteFile(uploadFileNameSmall);
                            FileUtil.deleteFile(uploadFileNameBlurred);
                            // Posted together in one UI task, in this order.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.registerFinishActivities);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.registerActivityUploadMediaSuccess);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUserKeyChanged);
                            });
                        } else {
                            String errMsg = resultJson.getString("error");
                            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.registerActivityUploadMediaFailedMsg, errMsg));
                        }

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.registerActivityUploadMediaFailed));
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.registerActivityUploadMediaFailed));
        }
    }

    /**
     * Lowercase hex, two characters per byte, high nibble first: 0xAF gives "af", so a 20-byte
     * SHA-1 digest gives 40 characters. The first mask strips sign extension: byte -1 shifts to
     * 0x0FFFFFFF and masks to 15. The do-while runs exactly twice.
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aByte : data) {
            int halfByte = (aByte >>> 4) & 0x0F;
            int twoHalf = 0;
            do {
                buf.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
                halfByte = aByte & 0x0F;
            } while (twoHalf++ < 1);
        }
        return buf.toString();
    }

    /**
     * ISO-8859-1 encodes one byte per char, so text.length() equals the byte count passed to
     * update.
     */
    public String convertToSha(String text) throws NoSuchAlgorithmException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        md.update(text.getBytes(StandardCharsets.ISO_8859_1), 0, text.length());
        return convertToHex(md.digest());
    }

    private void fetchData() {
        try {
            long authorizationTokenTimeOut4 = Prefs.getLong("authorizationTokenTimeOut4", 0);
            long currentTime = AndroidUtilities.getCurrentTime();
            // A timeout of 0 means none is stored. Missing or expired tokens divert to
            // authorizeAccount, which calls back here.
            if (authorizationTokenTimeOut4 == 0 || currentTime > authorizationTokenTimeOut4) {
                authorizeAccount();
                return;
            }
            // Time, randomId, device id and a random 0 to 10000 are hashed, so the avatar name is
            // a 40-character hex string.
            String profileIdUnEncoded = AndroidUtilities.getCurrentTime() + "-" + NotificationCenter.randomId + "-" + AndroidUtilities.getID() + "-" + Math.round((Math.random() * 10000));
            profileId = convertToSha(profileIdUnEncoded);

            fileName = "avatars/" + profileId + ".jpg";
            fileName_medium = "avatars/" + profileId + "_medium.jpg";
            fileName_small = "avatars/" + profileId + "_small.jpg";
            fileName_blurred = "avatars/" + profileId + "_blurred.jpg";
            fileName_nsfw = "avatars/" + profileId + "_nsfw.jpg";

            // The work-stealing pool needs API 24. Older devices get six fixed threads, enough for
            // all five uploads at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                executor = Executors.newWorkStealingPool();
            } else {
                executor = Executors.newFixedThreadPool(6);
            }


            uploadFailed = false;
            executor.submit(uploadFileNameRunnable);
            executor.submit(uploadFileNameMediumRunnable);
            executor.submit(uploadFileNameSmallRunnable);
            executor.submit(uploadFileNameBlurredRunnable);
            if (updateProfilePictureIsNSFW == 1) {
                executor.submit(uploadFileNameNsfwRunnable);
            }

            // Stops new submissions but lets queued tasks run. The wait below holds the register
            // call until the uploads finish.
            executor.shutdown();
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            if (uploadFailed) {
                onError();
                return;
            }
            sendLastRequestRunnable.run();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            onError();
        }
    }

    /**
     * Interrupts outstanding tasks and drops the token timeout so the next fetchData
     * re-authorizes. Allows exactly one retry per worker instance before reporting failure.
     */
    private void onError() {
        if (executor != null) {
            executor.shutdownNow();
        }

        Prefs.remove("authorizationTokenTimeOut4");

        if (retries == 0) {
            retries++;
            fetchData();
        } else {
            onErrorMedia();
        }
    }

    private void onErrorMedia() {
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.registerActivityUploadMediaFailed));
    }

    /**
     * Each upload takes its own token pair from getRandomTokens. Only a JSONException from this
     * block marks the attempt as failed for onError.
     */
    private final Runnable uploadFileNameRunnable = () -> {
        try {
            String[] tokens = AndroidUtilities.getRandomTokens();
            B2UploadRequest uploadRequest = new B2UploadRequest(tokens[0], tokens[1]);
            B2API.uploadFile(uploadRequest, new File(uploadFileName), fileName);
        } catch (JSONException e) {
            uploadFailed = true;
        }
    };

    private final Runnable uploadFileNameMediumRunnable = () -> {
        try {
            final String[] tokens = AndroidUtilities.getRandomTokens();

            B2UploadRequest uploadRequest = new B2UploadRequest(tokens[0], tokens[1]);
            B2API.uploadFile(uploadRequest, new File(uploadFileNameMedium), fileName_medium);
        } catch (JSONException e) {
            uploadFailed = true;
        }
    };

    private final Runnable uploadFileNameSmallRunnable = () -> {
        try {
            String[] tokens = AndroidUtilities.getRandomTokens();
            B2UploadRequest uploadRequest = new B2UploadRequest(tokens[0], tokens[1]);
            B2API.uploadFile(uploadRequest, new File(uploadFileNameSmall), fileName_small);

        } catch (JSONException e) {
            uploadFailed = true;
        }
    };

    private final Runnable uploadFileNameBlurredRunnable = () -> {
        try {
            String[] tokens = AndroidUtilities.getRandomTokens();
            B2UploadRequest uploadRequest = new B2UploadRequest(tokens[0], tokens[1]);
            B2API.uploadFile(uploadRequest, new File(uploadFileNameBlurred), fileName_blurred);
        } catch (JSONException e) {
            uploadFailed = true;
        }
    };

    /**
     * Runs only when the NSFW flag is 1. The source path comes from input key
     * updateProfilePictureNSFW.
     */
    private final Runnable uploadFileNameNsfwRunnable = () -> {
        try {
            String[] tokens = AndroidUtilities.getRandomTokens();
            B2UploadRequest uploadRequest = new B2UploadRequest(tokens[0], tokens[1]);
            B2API.uploadFile(uploadRequest, new File(uploadProfilePictureNSFW), fileName_nsfw);
        } catch (JSONException e) {
            uploadFailed = true;
        }
    };

    /**
     * Posts progress, then registers with profileId already set by fetchData.
     */
    private final Runnable sendLastRequestRunnable = () -> {
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.registerActivityUploadMediaProgress));
        completeRegisterEmail();
    };
}
