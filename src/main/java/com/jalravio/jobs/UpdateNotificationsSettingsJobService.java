/*
 * Sends one notification-preference change to the server from a WorkManager job. doWork reads the
 * value and its update flag from the input Data and passes them to updateSettings, which sends the
 * request only when the flag is set. Errors inside updateSettings are recorded to Crashlytics
 * instead of thrown, and doWork reports success either way.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNotificationsSettingsJobService extends Worker {

    public UpdateNotificationsSettingsJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds an "updateSettings" request and attaches the value only when
     * isNotificationUpdateNotices is true. With the flag false it returns before sending, so
     * notificationNotices 1 with the flag false sends nothing.
     */
    private void updateSettings(int notificationNotices, boolean isNotificationUpdateNotices) {

        try {
            RequestParams params = new RequestParams();
            params.add("action", "updateSettings");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");

            boolean isAnyUpdate = false;

            if (isNotificationUpdateNotices) {
                isAnyUpdate = true;
                params.add("preferenceReceiveNotificationsNotices", String.valueOf(notificationNotices));
            }
            if (!isAnyUpdate) return;

            request.executeSync(params, new request.getResponseListener() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // Reading "success" as an int only checks the shape of the response. A
                        // missing or non-numeric field raises JSONException, which is recorded.
                        jsonObject.getInt("success");
                    } catch (JSONException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();

        // Both keys fall back to defaults when absent: the value to 0 and the flag to false, so
        // empty input Data produces no request.
        int notificationNotices = data.getInt("notificationNotices", 0);

        boolean isNotificationUpdateNotices = data.getBoolean("isNotificationUpdateNotices", false);

        updateSettings(notificationNotices, isNotificationUpdateNotices);
        return Result.success();
    }
}
