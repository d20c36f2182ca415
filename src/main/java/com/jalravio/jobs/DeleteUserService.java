/*
 * doWork reads the three strings from its input and passes them to deleteUser, which sends one
 * userDeleteAccount request. A reply with success 1 posts localDeleteUserSuccess on the UI thread
 * and then schedules the logout work. A non-1 reply, a parse error, a network failure or an
 * exception thrown while building the request each post localDeleteUserFailed. The WorkManager
 * result is success either way, so the job is never retried.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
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
 * Deletes the user's account on the server. Either result is posted for the waiting
 * DeleteAccountPart4Fragment; after a deletion the logout worker clears the local account data.
 * reasonType and reasonMessage are absent when the one-argument launcher was used.
 */
public class DeleteUserService extends Worker {

    public DeleteUserService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * All three values are added even when they are null, as the reason fields are when the
     * one-argument launcher was used.
     */
    private void deleteUser(String deleteType, String reasonType, String reasonMessage) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "userDeleteAccount");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("deleteType", deleteType);
            requestParams.add("reasonType", reasonType);
            requestParams.add("reasonMessage", reasonMessage);

            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Only the value 1 counts as a deletion; any other value posts the
                        // failure.
                        if (response.getInt("success") == 1) {
                            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localDeleteUserSuccess));
                            // Scheduled from the worker after the success post has been queued for
                            // the UI thread.
                            WorkLauncher.scheduleLogOut(true);
                        } else {
                            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localDeleteUserFailed));
                        }
                    } catch (Exception e) {
                        // Reached on a missing success field, or when the scheduling call throws
                        // after the success post has already been queued.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localDeleteUserFailed));
                    }
                }

                @Override
                public void onFailure(String errorString) {
                    // A network failure posts the same failure notification as a bad reply.
                    AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localDeleteUserFailed));
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localDeleteUserFailed));
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        deleteUser(data.getString("deleteType"), data.getString("reasonType"), data.getString("reasonMessage"));
        // Success whatever happened; the outcome reaches the UI only through the notifications
        // posted in deleteUser.
        return Result.success();
    }
}
