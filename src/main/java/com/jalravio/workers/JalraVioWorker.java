/*
 * Sends a single activateBoost request with the stored user key and handles the reply in a
 * response listener. A reply with success 1 lowers the stored boost count, sets the boost end
 * time, and then posts three notifications on the UI thread. A network failure, any other success
 * value, or an exception while building the request or reading the reply ends in onFailed. doWork
 * reports success to WorkManager in every case, so the outcome reaches the app only through the
 * notifications.
 */
package com.jalravio.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Spends one of the user's stored boosts for BoostActivateDialog. Once the server confirms, the
 * boost count and the boost end are stored before the dialog and the discover lists are told.
 * Every other outcome posts boostDialogActiveFailed.
 */
public class JalraVioWorker extends Worker {

    public JalraVioWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Posts on the UI thread, as the success path does, so observers receive both outcomes on the
     * same thread.
     */
    private void onFailed() {
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.boostDialogActiveFailed));
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "activateBoost");
            requestParams.add("appKey", "YOUR_APP_KEY");
            // Read with a null default when no key is stored.
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("useBoost", String.valueOf(1));
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onFailure(String msg) {
                    onFailed();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A reply without a success field throws from getInt and is handled as a
                        // failure below.
                        if (response.getInt("success") != 1) {
                            onFailed();
                            return;
                        }
                        // One boost is spent and runs 24 hours, as MainActivity's coin boost does.
                        Prefs.putInt("userBoosts", Math.max(0, Prefs.getInt("userBoosts", 0) - 1));
                        Prefs.putLong("userBoostTimeOut", AndroidUtilities.getCurrentTime() + 86400000L);
                        AndroidUtilities.runOnUIThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.boostDialogActiveSuccess);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverPopularUpdateBoostTimer);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverAllUpdateBoostTimer);
                        });
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        onFailed();
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            onFailed();
        }
        // Success is returned even after onFailed, so WorkManager does not run the request again.
        return Result.success();
    }
}
