/*
 * A background job that asks the server to delete a free session with the account given by the
 * "recipientAccountId" input value. It sends the "paidDeleteFreeSession" action with the stored
 * user key and skipGCM set to 1. The reply's "success" value is read but not acted on, so a bad
 * reply only shows up as a Crashlytics record. Transport errors are logged to Crashlytics as text,
 * and the job always reports success.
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

public class PaidDeleteFreeSession extends Worker {

    public PaidDeleteFreeSession(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // The value is read as a string even though the other workers read this key as an int, so
        // it stays null unless the caller stored a string.
        String accountId = getInputData().getString("recipientAccountId");
        try {

            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "paidDeleteFreeSession");
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("accountId", accountId);
            // The flag is sent as the text "1".
            requestParams.add("skipGCM", String.valueOf(1));

            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {

                        // The value is discarded. The call only makes a reply that lacks an
                        // integer "success" field throw, so that the exception gets recorded
                        // below.
                        response.getInt("success");

                    } catch (JSONException e) {

                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailure(String error) {

                    // Only the error text is logged, not an exception, so this appears as a
                    // Crashlytics log line rather than a non-fatal issue.
                    FirebaseCrashlytics.getInstance().log(error);
                }
            });

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The result is always success, so failed deletions are not retried by WorkManager.
        return Result.success();
    }

}
