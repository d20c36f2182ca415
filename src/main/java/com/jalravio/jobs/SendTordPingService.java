/*
 * Runs as a WorkManager worker that sends one ping for a game to the server, taking the game id
 * from the work input "gameId" (0 when absent). doWork hands the id to sendRequest and then
 * reports success to WorkManager whatever the server answered, so WorkManager never retries a
 * ping. When the reply has success 1, the worker queues a GCM resend if the server reports a
 * failed delivery, sets the game's ping time 20 minutes ahead in SqlHelper and adds one to its
 * sent-ping total. It then shows a toast and posts localTordPingSentSuccess. Every failure path
 * shows the failure toast and posts localTordPingSentFailed with the same game id.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTordPingService extends Worker {

    public SendTordPingService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        // A missing gameId falls back to 0, and that 0 is still sent to the server as "0".
        sendRequest(getInputData().getInt("gameId", 0));

        // Success is returned after every outcome because sendRequest catches its own exceptions
        // and reports errors only through toasts and notifications.
        return ListenableWorker.Result.success();
    }

    private void sendRequest(final int gameId) {
        try {
            RequestParams args = new RequestParams();
            args.add("action", "tordSendPing");
            args.add("userKey", Prefs.getString("userKey", null));
            args.add("appKey", "APP_KEY_PLACEHOLDER");
            args.add("gameId", String.valueOf(gameId));

            // Reaching onSuccess only means a JSON reply arrived. The reply's own "success" field
            // must equal 1 for the ping to count.
            request.executeSync(args, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject jsonResp) {
                    try {
                        if (jsonResp.getInt("success") == 1) {
                            //handle GCM
                            if (jsonResp.has("gcmSuccess") && jsonResp.getInt("gcmSuccess") == 0) {
                                // A gcmSuccess of 0 sends the returned parameters to WorkLauncher
                                // for a resend, and an empty string schedules nothing. If
                                // gcmParams is absent, getString throws, and the ping is reported
                                // as failed even though the server accepted it.
                                String gcmParams = jsonResp.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }


                            SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
                            // Stores now + 1,200,000 ms (20 × 60 × 1000, twenty minutes). For
                            // example, at a current time of 1,000,000 ms the stored value is
                            // 2,200,000.
                            sqlHelper.updateTimePingSent(gameId, AndroidUtilities.getCurrentTime() + (20 * 60 * 1000));


                            /*update total pings sent to each tord*/
                            TordObject tordObject = sqlHelper.getTordObjectByGameId(gameId);

                            // The total is only bumped while the game row exists. A missing row
                            // skips the bump but still reports success below.
                            if (tordObject != null) {
                                int totalPingSent = tordObject.getTotalPingsSent();
                                totalPingSent++;
                                sqlHelper.updateTotalPingsSent(gameId, totalPingSent);
                            }


                            // UI feedback goes through AndroidUtilities.runOnUIThread, and
                            // listeners of localTordPingSentSuccess receive the game id as the
                            // argument.
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), R.string.into_toast_dare_ping_success, Toast.LENGTH_SHORT).show();
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPingSentSuccess, gameId);
                                }
                            });
                        } else {
                            // Any success value other than 1 counts as a failure and leaves the
                            // local database untouched.
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), R.string.into_toast_dare_ping_failed, Toast.LENGTH_SHORT).show();
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPingSentFailed, gameId);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A reply missing "success" or holding a value of the wrong type lands
                        // here. It is recorded to Crashlytics and reported like a server refusal.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_ping_failed, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPingSentFailed, gameId);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String error) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_ping_failed, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPingSentFailed, gameId);
                        }
                    });
                }
            });
        } catch (final Exception e) {
            // Exceptions thrown while building or sending the request are recorded and then
            // reported the same way as a server failure.
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), R.string.into_toast_dare_ping_failed, Toast.LENGTH_SHORT).show();
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPingSentFailed, gameId);
                }
            });
        }
    }
}
