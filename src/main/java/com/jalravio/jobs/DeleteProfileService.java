/*
 * Runs one removeProfilePicture request from the worker and turns the outcome into
 * NotificationCenter posts on the UI thread. A reply with success 1 clears the stored picture URLs
 * before any screen is told to refresh. A non-1 reply, a parse error, a network failure or a
 * thrown exception each go through onFailed. The WorkManager result is success either way, so the
 * outcome reaches the UI only through these notifications.
 */
package com.jalravio.jobs;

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
 * Removes the main profile picture on the server. On success the four stored picture URLs are
 * dropped and every screen that shows the user's own picture is told to redraw it; any other
 * outcome posts profileFragmentRemoveFailed for the waiting ProfileFragment.
 */
public class DeleteProfileService extends Worker {

    public DeleteProfileService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The failure is posted on the UI thread because the listeners that receive it update views.
     */
    private void onFailed() {
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentRemoveFailed));
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            RequestParams params = new RequestParams();
            params.add("action", "removeProfilePicture");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject object) {
                    try {
                        // On a non-1 reply the stored URLs are left untouched.
                        if (object.getInt("success") != 1) {
                            onFailed();
                            return;
                        }
                        // The URLs are removed before the posts below, so a screen that rereads
                        // prefs when notified finds no picture.
                        Prefs.remove("userProfilePicture");
                        Prefs.remove("userProfilePictureMedium");
                        Prefs.remove("userProfilePictureSmall");
                        Prefs.remove("userProfilePictureBlurred");
                        AndroidUtilities.runOnUIThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentRemoveSuccess);
                            // The empty string is passed as the new small image, matching the
                            // cleared prefs.
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateSmallProfileImageInApp, "");
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdateInformation);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverNearbyUpdateProfilePicture);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverPopularUpdateProfilePicture);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverAllUpdateProfilePicture);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterCardsUpdateProfilePicture);
                        });
                    } catch (Exception e) {
                        // Also reached when the reply has no success field.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        onFailed();
                    }
                }

                @Override
                public void onFailure(String error) {
                    onFailed();
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            onFailed();
        }
        // Success on every path, so WorkManager never retries; failures reach the UI only through
        // onFailed.
        return Result.success();
    }
}
