/*
 * Runs as a WorkManager job that asks the server to change the signed-in user's password. doWork
 * reads currentPassword and newPassword from the input data and passes both to sendRequest.
 * sendRequest hashes them, builds the parameters and calls request.executeSync with a listener.
 * Each outcome is posted on the UI thread as a NotificationCenter event, and nothing is saved
 * locally.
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

public class SendChangePasswordService extends Worker {
    public SendChangePasswordService(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    private void sendRequest(String currentPassword, String newPassword) {
        try {
            // Both passwords are hashed, and only the hashes are sent, as currentHash and newHash.
            String currentHash = AndroidUtilities.getHash(currentPassword);
            String changedHash = AndroidUtilities.getHash(newPassword);
            RequestParams params = new RequestParams();
            params.add("action", "userChangePassword");
            // The stored user key is read with null as the fallback when none is saved.
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("currentHash", String.valueOf(currentHash));
            params.add("newHash", String.valueOf(changedHash));
            // The callbacks wrap their UI work in runOnUIThread because Toasts need the main
            // thread, not the worker thread.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(String string) {
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_change_password_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.changePasswordFragmentRequestFailed);
                    });

                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // getInt throws JSONException when success is missing or not numeric,
                        // which moves control to the catch block below.
                        int success = jsonObject.getInt("success");
                        // The ternary chooses which Runnable to post. A value of 1 shows the toast
                        // and sends the success event with 1; any other value sends it with 0 and
                        // no toast.
                        AndroidUtilities.runOnUIThread(success == 1 ? () -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_change_password_success, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.changePasswordFragmentRequestSuccess, 1);
                        } : () -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.changePasswordFragmentRequestSuccess, 0);
                        });
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_change_password_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.changePasswordFragmentRequestFailed);
                        });

                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), R.string.into_toast_change_password_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.changePasswordFragmentRequestFailed);
            });
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        sendRequest(getInputData().getString("currentPassword"), getInputData().getString("newPassword"));
        // Success is returned regardless of the server's answer, so WorkManager does not retry;
        // the outcome reaches the UI only through the events.
        return Result.success();
    }
}
