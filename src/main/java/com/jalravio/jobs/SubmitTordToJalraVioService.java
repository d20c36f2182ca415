/*
 * Sends one "tordSubmitToJalraVio" request carrying a type, a content id and a string value taken
 * from the work input. Both response callbacks are empty, so the server's reply has no effect.
 * Only exceptions thrown while building or sending the request are logged. doWork returns success
 * after every attempt, so nothing is retried.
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

import org.json.JSONObject;

public class SubmitTordToJalraVioService extends Worker {
    public SubmitTordToJalraVioService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    private void sendRequest(int type, int contentId, String value) {
        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordSubmitToJalraVio");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("type", String.valueOf(type));
            params.add("content", String.valueOf(contentId));
            params.add("value", value);
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {}

                @Override
                public void onFailure(String s) {}
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // Missing type or content default to 0. A missing value comes back as null from
        // Data.getString and is added to the params as null.
        sendRequest(getInputData().getInt("type", 0), getInputData().getInt("content", 0),getInputData().getString("value"));
        return Result.success();
    }
}
