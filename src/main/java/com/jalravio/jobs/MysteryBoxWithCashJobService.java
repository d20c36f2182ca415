/*
 * Reports a purchase made with money and marks it complete locally. doWork reads the purchase id
 * and the coin, rewind, super-like and boost counts from the input and passes them to
 * completePurchase. That method posts a purchasedWithMoney request with the stored userKey and a
 * fixed app version code. Only a response whose success field is 1 updates the local purchase
 * record through updatePurchaseObject(purchaseId, 1). A failure callback, another success value or
 * an error leaves the record as it was, and the worker returns success in every case.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MysteryBoxWithCashJobService extends Worker {

    public MysteryBoxWithCashJobService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // The purchase id is never sent to the server. It is used only to find the local record
        // after a successful response, and it is null when absent from the input.
        String purchaseId = getInputData().getString("purchaseId");
        // Counts missing from the input default to 0 and are sent to the server as "0".
        int purchaseCoins = getInputData().getInt("purchaseCoins", 0);
        int purchaseRewinds = getInputData().getInt("purchaseRewinds", 0);
        int purchaseSuperLikes = getInputData().getInt("purchaseSuperLikes", 0);
        int purchaseBoost = getInputData().getInt("purchaseBoost", 0);
        completePurchase(purchaseId, purchaseCoins, purchaseRewinds, purchaseSuperLikes, purchaseBoost);
        return Result.success();
    }

    private void completePurchase(String purchaseId, int purchaseCoins, int purchaseRewinds, int purchaseSuperLikes, int purchaseBoost) {
        try {
            String userKey = Prefs.getString("userKey", null);
            RequestParams params = new RequestParams();
            params.add("appKey", "YOUR_APP_KEY");
            params.add("action", "purchasedWithMoney");
            params.add("userKey", userKey);
            // The version code is a fixed number in the code, sent as its string form.
            params.add("appVersionCode", String.valueOf(471));
            params.add("userCoins", String.valueOf(purchaseCoins));
            params.add("userRewinds", String.valueOf(purchaseRewinds));
            params.add("userSuperLikes", String.valueOf(purchaseSuperLikes));
            params.add("userBoosts", String.valueOf(purchaseBoost));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(String error) {
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // Success values other than 1 leave the local purchase record as it was.
                        if (jsonObject.getInt("success") == 1) {
                            SqlHelper.getInstance(getApplicationContext()).updatePurchaseObject(purchaseId, 1);
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        } catch (Exception e) {
            // This catches exceptions thrown while building or sending the request and reports
            // them to Crashlytics. The caller still returns success.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
