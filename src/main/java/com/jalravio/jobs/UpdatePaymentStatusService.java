/*
 * Reports the outcome of a payment to the server from a WorkManager job. doWork reads a status
 * integer and a charge id from the input Data and sends them as a "userPaymentStatus" request with
 * the stored userKey. It returns success without examining the response.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UpdatePaymentStatusService extends Worker {

    public UpdatePaymentStatusService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();

        // The status is read from the input key "success" (default 0) and sent under the same name
        // as a decimal string, so 1 becomes "1".
        int status = data.getInt("success", 0);
        String chargeId = data.getString("chargeId");

        RequestParams params = new RequestParams();
        params.add("action", "userPaymentStatus");
        params.add("appKey", "YOUR_APP_KEY");
        params.add("userKey", Prefs.getString("userKey", null));
        params.add("success", String.valueOf(status));
        params.add("chargeId", chargeId);

        request.executeSync(params, new request.getResponseListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onFailure(String error) {

            }
        });

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
