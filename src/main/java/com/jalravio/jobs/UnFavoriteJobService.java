/*
 * Asks the server to remove an account from the user's favorites, with the account id taken from
 * the worker input. The reply is ignored and exceptions are only recorded to Crashlytics, so the
 * job reports success either way.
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

public class UnFavoriteJobService extends Worker {

    public UnFavoriteJobService(Context context, WorkerParameters params) {
        super(context, params);
    }

    private void unFavoriteUser(final String accountId) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "unfavoriteUser");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("accountId", accountId);

            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onFailure(String errorString) {

                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing accountId key yields null, which is passed to the request unchecked.
        String accountId = getInputData().getString("accountId");
        unFavoriteUser(accountId);
        return Result.success();
    }
}
