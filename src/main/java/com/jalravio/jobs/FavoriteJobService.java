/*
 * Runs as a WorkManager worker that takes accountId from its input data and sends it, with the
 * stored userKey, in a favoriteUser request. Only a reply with success 1 leads to the two
 * NotificationCenter events, posted together on the UI thread; a failure or any other reply
 * changes nothing, and doWork reports success either way, so the request is not retried.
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
 * Asks the server to add one account to the user's favorites. The callers have already stored the
 * favorite locally; a confirmed request refreshes the open profile screens and the favorites list.
 */
public class FavoriteJobService extends Worker {

    public FavoriteJobService(Context context, WorkerParameters params) {
        super(context, params);
    }

    private void favoriteUser(final String accountId) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "favoriteUser");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("accountId", accountId);

            // Exceptions from building or running the request are recorded by the outer catch, and
            // the work still succeeds.
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response.getInt("success") == 1) {
                            // accountId must be a decimal integer: a null or non-numeric value
                            // makes parseInt throw, which is recorded and posts no event.
                            int favoriteAccountId = Integer.parseInt(accountId);
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateProfileFavoriteStatus, favoriteAccountId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.favoriteFragmentRefreshList);
                            });
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailure(String errorString) {

                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        String accountId = getInputData().getString("accountId");
        favoriteUser(accountId);
        return Result.success();
    }
}
