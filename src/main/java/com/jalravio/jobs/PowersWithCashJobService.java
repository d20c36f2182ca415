/*
 * Background job that reports a single power bought with money. The input's type decides which
 * counter the value is sent under. On server success, the purchase row named by purchaseId is
 * marked with updatePurchaseObject(purchaseId, 1). It posts no notifications and returns success
 * whatever the server says.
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

public class PowersWithCashJobService extends Worker {

    public PowersWithCashJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void completePurchase(final String purchaseId, int type, int value){
        try{
            String userKey = Prefs.getString("userKey", null);
            RequestParams params = new RequestParams();
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("action", "purchasedWithMoney");
            params.add("appVersionCode", String.valueOf(471));
            params.add("userKey", userKey);
            // Type 0 sends rewinds, type 1 sends super likes, and any other number sends boosts,
            // so types 2 and 7 both send userBoosts. For example, type 1 with value 5 sends
            // userSuperLikes=5.
            if(type == 0){
                params.add("userRewinds", String.valueOf(value));
            }
            else if(type == 1){
                params.add("userSuperLikes", String.valueOf(value));
            }
            else{
                params.add("userBoosts", String.valueOf(value));
            }
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // The row changes only when success equals 1; any other outcome leaves it
                        // untouched and is either recorded or ignored.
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
        // Missing type and value both default to 0, which selects rewinds with a count of 0.
        int type = getInputData().getInt("type", 0);
        int value = getInputData().getInt("value", 0);
        completePurchase(getInputData().getString("purchaseId"), type, value);
        return Result.success();
    }
}
