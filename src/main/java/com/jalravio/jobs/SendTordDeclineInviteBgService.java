/*
 * Tells the server that the user declined the invite for one game, as a WorkManager job. doWork
 * skips the request when the local row's invite response status is already 1, and otherwise calls
 * sendRequest to post tordDeclineInvite. A successful response is used only to schedule a push
 * resend when the server reports gcmSuccess 0. Transport failures are ignored, and exceptions are
 * logged to Crashlytics. No local state is written here.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTordDeclineInviteBgService extends Worker {

    public SendTordDeclineInviteBgService(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    /**
     * Only the action, credentials and gameId are sent; unlike the choice and create-link jobs, no
     * appVersionCode is included.
     */
    private void sendRequest(int gameId) {
        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordDeclineInvite");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("gameId", String.valueOf(gameId));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(String message) {
                    // failures are ignored
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response.getInt("success") == 1) {
                            // resend push notification if gcm delivery failed
                            if (response.has("gcmSuccess") && response.getInt("gcmSuccess") == 0) {
                                // A missing gcmParams throws JSONException, which is only logged.
                                String gcmParams = response.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // get data
        int gameId = getInputData().getInt("gameId", 0);

        SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());

        TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);
        // A missing row, or any status other than 1, lets the decline be sent again.
        if (tordObject != null && tordObject.getInviteResponseStatus() == 1) { // already sent, do nothing
            return Result.success();
        }

        sendRequest(gameId);

        // Success is returned whatever the outcome, so a failed decline is not retried by
        // WorkManager.
        return Result.success();
    }
}
