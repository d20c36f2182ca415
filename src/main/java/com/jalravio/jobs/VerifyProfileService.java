/*
 * Runs as a background WorkManager job that reads the image file named by the "uploadFileName"
 * input, Base64-encodes it and sends it with the stored user key through the request helper. Every
 * outcome reaches the UI as a NotificationCenter event posted on the UI thread. Only a server
 * reply with success equal to 1 stores 2 under "userProfileVerified" and posts the success event.
 * A read failure, a request failure, any other success value or a parse error posts the failure
 * event instead.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class VerifyProfileService extends Worker {
    public VerifyProfileService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Flag 0 is Base64.DEFAULT, so the encoded text contains line breaks. Returns null when
     * loadFile could not read the file.
     */
    private static String encodeFileToBase64Binary(String fileName) {
        byte[] bytes = loadFile(new File(fileName));
        if (bytes == null) {
            return null;
        }
        byte[] encoded = Base64.encode(bytes,
                0);
        return new String(encoded);
    }

    /**
     * Sizes the array from file.length() and reads in a loop until it is full or read returns -1.
     * For example, a 10-byte file delivered in chunks of 4 and 6 ends with offset 10.
     */
    private static byte[] loadFile(File file) {
        try (InputStream is = new FileInputStream(file)) {
            long length = file.length();
            byte[] bytes = new byte[(int) length];
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length
                    - offset)) >= 0) {
                offset += numRead;
            }
            // A short read is raised here so that it falls into the catch below. Like any other
            // error, it is logged to Crashlytics and turned into a null result.
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + file
                        .getName());
            }
            is.close();

            return bytes;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        String fileName = getInputData().getString("uploadFileName");
        String encodedImage = encodeFileToBase64Binary(fileName);
        // An unreadable file is the only case that ends the job with a failure Result.
        if (encodedImage == null) {
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.verifyFragmentUploadFailed);
            });
            return Result.failure();
        }

        RequestParams params = new RequestParams();
        params.add("action", "submitVerificationPicture");
        params.add("userKey", Prefs.getString("userKey", null));
        params.add("picture", encodedImage);
        params.add("appKey", "YOUR_APP_KEY");

        // The listener callbacks, not this method's return value, decide which event the UI
        // receives.
        request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onFailure(String message) {
                AndroidUtilities.runOnUIThread(() -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.verifyFragmentUploadFailed);
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getInt throws when "success" is missing or not numeric. The catch below
                    // reports that as a failed upload.
                    if (response.getInt("success") == 1) {
                        Prefs.putInt("userProfileVerified", 2);

                        AndroidUtilities.runOnUIThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.verifyFragmentUploadSuccess);
                        });
                    } else {
                        AndroidUtilities.runOnUIThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.verifyFragmentUploadFailed);
                        });
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);

                    AndroidUtilities.runOnUIThread(() -> {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.verifyFragmentUploadFailed);
                    });
                }
            }
        });

        // The server outcome is reported only through the events above, so the job returns success
        // whenever the file was read and encoded.
        return Result.success();
    }
}
