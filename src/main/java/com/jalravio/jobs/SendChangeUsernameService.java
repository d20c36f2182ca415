/*
 * Runs as a WorkManager job that sends a new username to the server as a profile update. doWork
 * reads username from the input data and passes it to sendRequest, which builds the parameters and
 * calls request.executeSync with a listener. A confirmed change saves the name and a timeout
 * timestamp in Prefs. Every outcome is posted on the UI thread through NotificationCenter.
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

public class SendChangeUsernameService extends Worker {
    public SendChangeUsernameService(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    private void sendRequest(String username) {
        try {
            RequestParams params = new RequestParams();
            params.add("action", "updateProfileInfo");
            // The stored user key is read with null as the fallback when none is saved.
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            // String.valueOf turns a missing input value into the text "null" instead of throwing.
            params.add("username", String.valueOf(username));
            // The callbacks wrap their UI work in runOnUIThread because Toasts need the main
            // thread, not the worker thread.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(String string) {
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_change_username_failed, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeUsernameFragmentRequestFailed);
                    });

                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // getInt throws JSONException when success is missing or not numeric,
                        // which moves control to the catch block below.
                        int success = jsonObject.getInt("success");
                        if (success == 1) {
                            Prefs.putString("username", username);
                            // The timeout is set to now plus 86,400,000 ms, which is 24 hours; a
                            // change at time T stores T + 86400000.
                            Prefs.putLong("changeUsernameTimeOut", AndroidUtilities.getCurrentTime() + 86400000L);
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_change_password_success, Toast.LENGTH_SHORT).show();
                                // localChangeUsernameCompleted is posted first, then the fragment
                                // success event, both from the same runnable.
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localChangeUsernameCompleted);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeUsernameFragmentRequestSuccess, 1);
                            });
                        } else {
                            AndroidUtilities.runOnUIThread(() -> {
                                // A non-1 answer posts the failure event with the argument 0 and
                                // shows no toast, while the other failure paths post it without
                                // arguments.
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeUsernameFragmentRequestFailed, 0);
                            });
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_change_username_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeUsernameFragmentRequestFailed);
                        });

                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> {
                Toast.makeText(getApplicationContext(), R.string.into_toast_change_username_failed, Toast.LENGTH_SHORT).show();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeUsernameFragmentRequestFailed);
            });
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        sendRequest(getInputData().getString("username"));
        // Success is returned for every outcome, so WorkManager never retries; the result reaches
        // the UI only through the events above.
        return Result.success();
    }
}
