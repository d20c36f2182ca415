/*
 * Background job that pings the account on the server with the stored user key. When the reply
 * reports success, it passes the reply's bbTokensUpload array to AndroidUtilities.encryptTokens.
 * Failures are either recorded to Crashlytics or ignored, and nothing is shown to the user.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class PingAccountService extends Worker {

    public PingAccountService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        RequestParams params = new RequestParams();
        params.add("action", "pingAccount");
        params.add("userKey", Prefs.getString("userKey", null));
        params.add("appKey", "APP_KEY_PLACEHOLDER");
        request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    // Any exception here is caught and recorded instead of failing the job,
                    // including a missing field or one thrown from encryptTokens.
                    if(response.getInt("success") == 1){
                        AndroidUtilities.encryptTokens(response.getJSONArray("bbTokensUpload"));
                    }
                }
                catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
        return Result.success();
    }
}
