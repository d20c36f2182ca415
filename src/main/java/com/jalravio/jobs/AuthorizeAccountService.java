/*
 * Runs as a WorkManager job that fetches upload tokens from the server and hands them to
 * AndroidUtilities.encryptTokens. doWork calls authorizeAccount, which sends the bbGetAuthTokens
 * action. On a nonzero success value, the listener passes the bbTokensUpload array on. Failures
 * are logged and exceptions recorded to Crashlytics.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorizeAccountService extends Worker {
    public AuthorizeAccountService(@NonNull Context context,
                                   @NonNull WorkerParameters params) {
        super(context, params);
    }

    private void authorizeAccount(){
        RequestParams requestParams = new RequestParams();
        // The request carries only the action: unlike the other jobs here, it adds no app key or
        // user key.
        requestParams.add("action", "bbGetAuthTokens");
        request.executeSync(requestParams, new request.getResponseListener() {
            @Override
            public void onFailure(String msg) {
                FirebaseCrashlytics.getInstance().log("bbGetAuthTokens failed: " + msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    // Only success 0 stops here; any other value, not just 1, goes on to read the
                    // token array.
                    if(success == 0){
                        return;
                    }

                    // getJSONArray throws JSONException when the key is missing or not an array,
                    // which lands in the catch below.
                    JSONArray bbTokensUploadArray = response.getJSONArray("bbTokensUpload");
                    AndroidUtilities.encryptTokens(bbTokensUploadArray);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        });



    }

    @NonNull
    @Override
    public Result doWork() {
        authorizeAccount();
        // Returns success whether or not tokens were received.
        return Result.success();
    }
}
