/*
 * Background job that spends coins on one kind of power. doWork reads the type, value and price
 * from its input, and completePurchase sends them to the server. On success it mirrors the change
 * in the Prefs balances and posts three success notifications on the UI thread. The type picks the
 * counter the same way in the request and in the local update, so the two branches must stay in
 * step. Every failure posts coinsFragmentCompletePurchaseFailed and
 * storeDialogCoinsPurchaseFailed, except a rejection with an error field, which posts
 * coinsFragmentCompletePurchaseSuccessNull with that text plus storeDialogCoinsPurchaseFailed.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PowersWithCoinsJobService extends Worker {

    public PowersWithCoinsJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void completePurchase(int mPurchaseType, int mPurchaseValue, int mPurchaseCoins){
        try {
            String userKey = Prefs.getString("userKey", null);
            RequestParams params = new RequestParams();
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("action", "purchasedWithCoins");
            params.add("userKey", userKey);
            params.add("appVersionCode", String.valueOf(471));
            // Type 0 selects rewinds, type 1 selects super likes, and any other value selects
            // boosts.
            if(mPurchaseType == 0){
                params.add("userRewinds", String.valueOf(mPurchaseValue));
            }
            else if(mPurchaseType == 1){
                params.add("userSuperLikes", String.valueOf(mPurchaseValue));
            }
            else{
                params.add("userBoosts", String.valueOf(mPurchaseValue));
            }
            // The price is sent as given, and the local balance changes only after the server
            // replies with success 1.
            params.add("coinsRequired", String.valueOf(mPurchaseCoins));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if(response.getInt("success") == 1) {
                            // Worked example: type 1, value 3 and price 50, with 200 coins and 1
                            // super like stored, leaves 150 coins and 4 super likes; missing keys
                            // are read as 0.
                            Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) - mPurchaseCoins);
                            if(mPurchaseType == 0){
                                Prefs.putInt("userRewinds", Prefs.getInt("userRewinds", 0) + mPurchaseValue);
                            }
                            else if(mPurchaseType == 1){
                                Prefs.putInt("userSuperLikes", Prefs.getInt("userSuperLikes", 0) + mPurchaseValue);
                            }
                            else{
                                Prefs.putInt("userBoosts", Prefs.getInt("userBoosts", 0) + mPurchaseValue);
                            }
                            // All three names are posted in one UI-thread block, so every listener
                            // on any of them receives the same success together.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseSuccess);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentPaymentSuccess);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.storeDialogCoinsPurchaseSuccess);
                            });
                        }
                        else{
                            // A reply with no error field makes getString throw, which routes
                            // control to the catch below and its generic failure pair instead.
                            String error = response.getString("error");
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseSuccessNull, error);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.storeDialogCoinsPurchaseFailed);
                            });
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.storeDialogCoinsPurchaseFailed);
            });
                    }
                }

                @Override
                public void onFailure(String error) {
                    AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.storeDialogCoinsPurchaseFailed);
            });
                }
            });
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.storeDialogCoinsPurchaseFailed);
            });
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        int type = getInputData().getInt("type", 0);
        int value = getInputData().getInt("value", 0);
        // A missing price defaults to 0, which is sent as coinsRequired "0" and subtracts nothing
        // from the local balance.
        int purchaseCoins = getInputData().getInt("purchaseCoins", 0);
        completePurchase(type, value, purchaseCoins);
        return Result.success();
    }
}
