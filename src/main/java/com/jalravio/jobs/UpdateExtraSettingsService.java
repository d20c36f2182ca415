/*
 * Sends the user's anonymous-viewing setting to the server as preferenceAnonymousViewing, reading
 * it from the worker input with 0 as the default, and reports success without looking at the
 * reply. There is no try/catch here, so an exception while building or sending the request
 * propagates out of doWork.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UpdateExtraSettingsService extends Worker {

    public UpdateExtraSettingsService(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        int anonymousBrowsing = getInputData().getInt("anonymousBrowsing", 0);

        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "updateExtraSettings");
        requestParams.add("userKey", Prefs.getString("userKey", null));
        requestParams.add("appKey", "YOUR_APP_KEY");
        // The integer is sent as its decimal string, so 1 becomes "1".
        requestParams.add("preferenceAnonymousViewing", String.valueOf(anonymousBrowsing));

        request.executeSync(requestParams, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFailure(String errorString) {

            }
        });
        return Result.success();
    }
}
