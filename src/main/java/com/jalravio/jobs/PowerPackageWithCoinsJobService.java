/*
 * Background job that buys a fixed package with in-app coins. It asks the server to spend 150
 * coins for 10 rewinds, 3 super likes and 1 boost, and on success applies the same change to the
 * balances kept in Prefs before telling the UI. The numbers in the request and the numbers applied
 * locally are written in separate places, so changing the package means editing both. Every
 * failure path posts coinsFragmentCompletePurchaseFailed, except a server rejection that carries
 * an error field, which posts coinsFragmentCompletePurchaseSuccessNull with that text.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerPackageWithCoinsJobService extends Worker {

    public PowerPackageWithCoinsJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void completePurchase(){
        try {
            String userKey = Prefs.getString("userKey", null);
            RequestParams params = new RequestParams();
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("action", "purchasedWithCoins");
            params.add("userKey", userKey);
            params.add("appVersionCode", String.valueOf(471));
            params.add("userRewinds", String.valueOf(10));
            params.add("userSuperLikes", String.valueOf(3));
            params.add("userBoosts", String.valueOf(1));
            // coinsRequired has to match the 150 subtracted from userCoins in the success branch
            // below.
            params.add("coinsRequired", String.valueOf(150));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if(response.getInt("success") == 1) {
                            // Worked example: with 400 coins and 2 boosts stored, success leaves
                            // 250 coins and 3 boosts; a missing key is read as 0.
                            Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) - 150);
                            Prefs.putInt("userRewinds", Prefs.getInt("userRewinds", 0) + 10);
                            Prefs.putInt("userSuperLikes", Prefs.getInt("userSuperLikes", 0) + 3);
                            Prefs.putInt("userBoosts", Prefs.getInt("userBoosts", 0) + 1);
                            // A Toast must be shown on the UI thread, and a Worker's doWork runs
                            // on a background thread, so the toast and both notifications are
                            // posted there together.
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_success_purchased, Toast.LENGTH_LONG).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseSuccess);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentPaymentSuccess);
                            });
                        }
                        else{
                            // getString throws when the error field is absent, which sends control
                            // to the catch and its plain failure notification instead.
                            String error = response.getString("error");
                            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseSuccessNull, error));
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed));
                    }
                }

                @Override
                public void onFailure(String error) {
                    AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed));
                }
            });
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed));
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        completePurchase();
        return Result.success();
    }
}
