/*
 * Background job that tells the server the user opened a present, sending the present type from
 * the job input together with the stored user key. The reply is ignored in both callbacks. Only
 * exceptions thrown while building or sending the request are recorded to Crashlytics.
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

public class PresentOpenedService extends Worker {

    public PresentOpenedService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void presentOpened(int type){
        try {
            RequestParams params = new RequestParams();
            params.add("action", "userOpenedPresent");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("type", String.valueOf(type));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onFailure(String error) {

                }
            });
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing type defaults to 0 and is sent as "0"; the job reports success whatever the
        // server answers.
        presentOpened(getInputData().getInt("type", 0));
        return Result.success();
    }
}
