/*
 * Background job that accepts an existing paid tord invite: it sends a paidStartTord request
 * carrying the known gameId and fromInvite 1, and on success records the returned session on that
 * game. doWork reads the gameId, recipient, amount and charge id from the work input and passes
 * them to startSession. A reply with success 1 may schedule a push resend, then updates the local
 * game row and posts four game notifications on the UI thread. A rejected reply, a network failure
 * or a parse error shows a payment-failed toast and posts paidStartTordRequestFailed with the
 * recipient id.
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

public class PaidStartTordServiceFrom extends Worker {

    public PaidStartTordServiceFrom(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Unlike the direct-start job, the gameId is known before the request and sent with it, and no
     * game settings or profile fields are exchanged.
     */
    private void startSession(int gameId, int recipientAccountId, int amount, String chargeId) {

        try {
            RequestParams params = new RequestParams();
            params.add("action", "paidStartTord");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("gameId", String.valueOf(gameId));
            params.add("recipientAccountId", String.valueOf(recipientAccountId));
            params.add("amount", String.valueOf(amount));
            params.add("chargeId", chargeId);
            params.add("fromInvite", String.valueOf(1));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        int success = response.getInt("success");
                        if (success == 1) {
                            // gcmSuccess 0 with non-empty gcmParams schedules a push resend
                            // through WorkLauncher; the session setup continues either way.
                            if (response.has("gcmSuccess")) {
                                int gcmSuccess = response.getInt("gcmSuccess");
                                if (gcmSuccess == 0) {
                                    String gcmParams = response.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }

                            SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
                            // Apart from the push fields, tordSessionId is the only value read
                            // from the reply; if it is missing, getString throws and the catch
                            // reports a failure before any row is changed.
                            String tordSessionId = response.getString("tordSessionId");

                            // The session status and action written here are 1 and 2, where the
                            // direct-start job writes 2 and 0; no turn field is reset and no
                            // existence check follows.
                            sqlHelper.updateTordSessionId(gameId, tordSessionId);
                            sqlHelper.updateTordSessionStatus(gameId, 1);
                            sqlHelper.updateAddNewTordGame(gameId, 0);
                            sqlHelper.updateTordAction(gameId, 2);
                            sqlHelper.updateTordStatus(gameId, 1);
                            sqlHelper.updateInviteResponseStatus(gameId, 1);
                            sqlHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
                            // refund time out is one week from now
                            sqlHelper.updateTordRefundTimeOut(gameId, AndroidUtilities.getCurrentTime() + 604800000L);

                            // Success notifications carry gameId, while each failure notification
                            // in this file carries recipientAccountId.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.paidStartTordRequestSuccess,
                                        gameId);
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.tordFragmentRemovePaidGameByGameId,
                                        gameId);
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.tordFragmentUpdatePaidGames,
                                        gameId);

                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.tordFragmentRefreshTordListByGameId,
                                        gameId);
                            });
                        } else {
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2,
                                        Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.paidStartTordRequestFailed,
                                        recipientAccountId);
                            });
                        }
                    } catch (Exception e) {
                        // A JSONException or a database error from the success path lands here and
                        // is recorded in Crashlytics alongside the user-facing failure.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2,
                                    Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(
                                    NotificationCenter.paidStartTordRequestFailed,
                                    recipientAccountId);
                        });
                    }
                }

                @Override
                public void onFailure(String error) {
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2,
                                Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(
                                NotificationCenter.paidStartTordRequestFailed,
                                recipientAccountId);
                    });
                }
            });
        } catch (Exception e) {
            // Errors thrown while building or sending the request post the failure notification
            // but show no toast.
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(
                        NotificationCenter.paidStartTordRequestFailed,
                        recipientAccountId);
            });
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        // A missing gameId defaults to 0 and is still sent and used for the local updates.
        int gameId = getInputData().getInt("gameId", 0);
        int recipientAccountId = getInputData().getInt("recipientAccountId", 0);
        int amount = getInputData().getInt("amount", 0);
        String chargeId = getInputData().getString("chargeId");

        startSession(gameId, recipientAccountId, amount, chargeId);

        // Returned on every path, so WorkManager does not retry a failed acceptance.
        return Result.success();
    }
}
