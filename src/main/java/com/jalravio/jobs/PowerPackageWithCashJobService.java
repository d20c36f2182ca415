/*
 * Background job that reports a package bought with money to the server, sending fixed quantities
 * of 25 rewinds, 5 super likes and 3 boosts. On server success it marks the local purchase row
 * named by purchaseId by calling updatePurchaseObject with 1. No notification is posted. Failures
 * are either recorded to Crashlytics or dropped, and the job reports success either way.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerPackageWithCashJobService extends Worker {

    public PowerPackageWithCashJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void completePurchase(final String purchaseId){
        try {
            String userKey = Prefs.getString("userKey", null);
            RequestParams params = new RequestParams();
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("action", "purchasedWithMoney");
            // The version code is sent as a fixed constant rather than read from the installed
            // package.
            params.add("appVersionCode", String.valueOf(471));
            params.add("userKey", userKey);
            params.add("userRewinds", String.valueOf(25));
            params.add("userSuperLikes", String.valueOf(5));
            params.add("userBoosts", String.valueOf(3));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // The local row is updated only when success equals 1, so a rejected or
                        // failed call leaves the purchase row unchanged.
                        if(response.getInt("success") == 1) {
                            SqlHelper.getInstance(getApplicationContext()).updatePurchaseObject(purchaseId, 1);
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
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
        // getString returns null when purchaseId is absent from the input, and that null is passed
        // on to updatePurchaseObject.
        completePurchase(getInputData().getString("purchaseId"));
        return Result.success();
    }
}
