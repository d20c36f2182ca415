/*
 * Runs as a WorkManager job that reports to the server whether the user accepted or declined a new
 * chat from another account. doWork reads the accepted flag and the recipient account id from the
 * input data. It sends them with the app key and the stored user key through request.executeSync.
 * Server failures are logged and JSON errors are recorded to Crashlytics.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptNewChatService extends Worker {
    public AcceptNewChatService(@NonNull Context context,
                                @NonNull WorkerParameters params) {
        super(context, params);
    }


    @NonNull
    @Override
    public Result doWork() {
        // A missing accepted key defaults to 0, so an absent flag goes to the server as "0".
        int accepted = getInputData().getInt("accepted", 0);
        String recipientAccountId = getInputData().getString("recipientAccountId");
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "userChatAcceptedOrDeclined");
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("userKey", Prefs.getString("userKey",null));
            // RequestParams takes strings, so the int is converted; for example accepted 1 is sent
            // as "1".
            requestParams.add("accepted", String.valueOf(accepted));
            requestParams.add("recipientAccountId", recipientAccountId);
            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onFailure(String msg) {
                    FirebaseCrashlytics.getInstance().log(msg);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        int success = response.getInt("success");
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Returns success whichever way the request ended, so a failed report is not retried by
        // WorkManager.
        return Result.success();
    }

}
