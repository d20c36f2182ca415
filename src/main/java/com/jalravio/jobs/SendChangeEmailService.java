/*
 * Runs as a WorkManager job that asks the server to change the signed-in user's email address.
 * doWork reads currentPassword and newEmail from the input data and passes them to sendRequest.
 * sendRequest hashes the password, builds the parameters and calls request.executeSync with a
 * listener. Every outcome is posted on the UI thread as a NotificationCenter event, and a
 * confirmed change also stores the new address in Prefs.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendChangeEmailService extends Worker {
    public SendChangeEmailService(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    private void sendRequest(String currentPassword, String newEmail) {
        try {
            // Only the hash of the current password is sent, under the key hash.
            String currentHash = AndroidUtilities.getHash(currentPassword);
            RequestParams params = new RequestParams();
            params.add("action", "userChangeEmail");
            // The stored user key is read with null as the fallback when none is saved.
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("hash", String.valueOf(currentHash));
            // String.valueOf turns a missing input value into the text "null" instead of throwing.
            params.add("email", String.valueOf(newEmail));
            // The callbacks wrap their UI work in runOnUIThread because Toasts need the main
            // thread, not the worker thread.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(String string) {
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_change_email_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeEmailFragmentRequestFailed);
                    });

                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // getInt throws JSONException when success is missing or not numeric,
                        // which sends control to the catch block below.
                        int success = jsonObject.getInt("success");
                        if (success == 1) {
                            // The local email is updated only when the server answers 1. Any other
                            // number posts the success event with 0 and shows no toast.
                            Prefs.putString("userEmail", newEmail);
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_change_password_success, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeEmailFragmentRequestSuccess, 1);
                            });
                        } else {
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeEmailFragmentRequestSuccess, 0);
                            });
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_change_email_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeEmailFragmentRequestFailed);
                        });
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), R.string.into_toast_change_email_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeEmailFragmentRequestFailed);
            });
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        sendRequest(getInputData().getString("currentPassword"), getInputData().getString("newEmail"));
        // Success is returned for every outcome, so the result reaches the UI only through the
        // events above.
        return Result.success();
    }

}
