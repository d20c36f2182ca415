/*
 * Accepts a paid tord session on the server and mirrors the result in the local game row for
 * gameId. doWork reads tordSessionId and gameId from the work input. startSession opens one
 * SqlHelper that the response listener uses for every write. Four cases end in the same failure
 * steps: a non-1 success flag, an exception inside the listener, a transport failure, or an
 * exception while sending. Those steps write invite status -1, refresh the row, post
 * paidAcceptTordRequestFailed and show a toast. The worker always returns success, so WorkManager
 * does not retry.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class PaidAcceptTordService extends Worker {
    public PaidAcceptTordService(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // gameId defaults to 0 when absent, and every local write and notification then targets
        // game 0.
        startSession(
                getInputData().getString("tordSessionId"),
                getInputData().getInt("gameId", 0)
        );
        return Result.success();
    }

    private void startSession(String tordSessionId, int gameId) {
        // Obtained before the try block so that the outer catch can also write the failure status.
        SqlHelper mHelper = SqlHelper.getInstance(getApplicationContext());
        try {
            RequestParams params = new RequestParams();
            params.add("action", "paidAcceptTord");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("tordSessionId", tordSessionId);
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject resp) {
                    try {
                        int success = resp.getInt("success");
                        if (success == 1) {
                            // Any push resend is queued before the local writes. It happens only
                            // when gcmSuccess is 0 and gcmParams is non-empty.
                            if (resp.has("gcmSuccess")) {
                                int gcmSuccess = resp.getInt("gcmSuccess");
                                if (gcmSuccess == 0) {
                                    String gcmParams = resp.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }
                            // These six writes run one after another with no transaction shown. If
                            // one throws, the earlier writes stay in place and the catch below
                            // then sets invite status -1, even though the server accepted.
                            mHelper.updateTordSessionStatus(gameId, 1);
                            mHelper.updateAddNewTordGame(gameId, 0);
                            mHelper.updateTordAction(gameId, 2);
                            mHelper.updateTordStatus(gameId, 1);
                            mHelper.updateInviteResponseStatus(gameId, 1);
                            mHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            // If no tord object exists for gameId after the writes, the UI is not
                            // notified, but the database changes above are kept.
                            if (SqlHelper.getInstance(getApplicationContext()).getTordObjectByGameId(gameId) == null) {
                                return;
                            }
                            // Posted on the main thread in a fixed order: success first, then
                            // removal from the paid list, a reload of paid games and a refresh of
                            // the row.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidAcceptTordRequestSuccess, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRemovePaidGameByGameId, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdatePaidGames);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            });
                        } else {
                            // Invite response status -1 is the failure mark used on every failure
                            // path here, against 1 on success.
                            mHelper.updateInviteResponseStatus(gameId, -1);
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidAcceptTordRequestFailed, gameId);
                                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_session_failed, Toast.LENGTH_SHORT).show();
                            });
                        }
                    } catch (Exception e) {
                        // Catches database errors from the success branch as well as malformed
                        // JSON, and handles both like a refusal.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        mHelper.updateInviteResponseStatus(gameId, -1);
                        AndroidUtilities.runOnUIThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidAcceptTordRequestFailed, gameId);
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_session_failed, Toast.LENGTH_SHORT).show();
                        });
                    }
                }

                @Override
                public void onFailure(String errorResp) {
                    // A transport failure takes the same four failure steps as a server refusal.
                    mHelper.updateInviteResponseStatus(gameId, -1);
                    AndroidUtilities.runOnUIThread(() -> {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidAcceptTordRequestFailed, gameId);
                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_session_failed, Toast.LENGTH_SHORT).show();
                    });
                }
            });
        } catch (Exception e) {
            // Covers exceptions while building or sending the request, with identical failure
            // handling.
            FirebaseCrashlytics.getInstance().recordException(e);
            mHelper.updateInviteResponseStatus(gameId, -1);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidAcceptTordRequestFailed, gameId);
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accepted_session_failed, Toast.LENGTH_SHORT).show();
            });
        }
    }

}
