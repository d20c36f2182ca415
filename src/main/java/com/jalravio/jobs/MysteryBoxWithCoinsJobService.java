/*
 * Settles a mystery box bought with coins. It sends the box contents to the server, copies the
 * result into local preferences and reports it to the UI. doWork reads four counts from the work
 * input and hands them to completePurchase, which posts them with the stored user key and a fixed
 * price of 120. The response listener then takes one of three paths: success, a server-reported
 * error, or failure. The worker returns success whatever happens, so WorkManager never retries the
 * purchase.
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

public class MysteryBoxWithCoinsJobService extends Worker {

    public MysteryBoxWithCoinsJobService(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Any count missing from the work input defaults to 0, so a box without rewinds sends and
        // adds zero rewinds.
        completePurchase(
                getInputData().getInt("purchaseCoins", 0),
                getInputData().getInt("purchaseRewinds", 0),
                getInputData().getInt("purchaseSuperLikes", 0),
                getInputData().getInt("purchaseBoost", 0)
        );
        // Returned unconditionally, because outcomes are reported through NotificationCenter and
        // Crashlytics rather than through the Result.
        return Result.success();
    }

    private void completePurchase(int purchaseCoins, int purchaseRewinds, int purchaseSuperLikes, int purchaseBoost) {
        try {
            String userKey = Prefs.getString("userKey", null);
            RequestParams params = new RequestParams();
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("action", "purchasedWithCoins");
            params.add("userKey", userKey);
            params.add("appVersionCode", String.valueOf(471));
            params.add("userCoins", String.valueOf(purchaseCoins));
            params.add("userRewinds", String.valueOf(purchaseRewinds));
            params.add("userSuperLikes", String.valueOf(purchaseSuperLikes));
            params.add("userBoosts", String.valueOf(purchaseBoost));
            // The mystery box costs 120 coins
            params.add("coinsRequired", String.valueOf(120));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject resp) {
                    try {
                        int success = resp.getInt("success");
                        if (success == 1) {
                            // Local counters change only after the server answers success 1, and
                            // each box count is added to its stored value.
                            Prefs.putInt("userRewinds", Prefs.getInt("userRewinds", 0) + purchaseRewinds);
                            Prefs.putInt("userSuperLikes", Prefs.getInt("userSuperLikes", 0) + purchaseSuperLikes);
                            Prefs.putInt("userBoosts", Prefs.getInt("userBoosts", 0) + purchaseBoost);
                            // Charging and crediting happen in one write: with 500 coins stored
                            // and a box holding 30, the new balance is 500 - 120 + 30 = 410. This
                            // 120 must stay equal to the coinsRequired value sent in the request.
                            Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) - 120 + purchaseCoins);
                            // The toast and the notifications are moved to the main thread because
                            // doWork runs on a WorkManager background thread.
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_success_purchased, Toast.LENGTH_LONG).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseSuccess);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseMysterBoxSuccess, purchaseCoins, purchaseRewinds, purchaseSuperLikes, purchaseBoost);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentPaymentSuccess);
                            });
                        } else {
                            // A refusal passes its error string to listeners. If the error field
                            // is missing, getString throws and the catch below posts the generic
                            // failure instead.
                            String error = resp.getString("error");
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseSuccessNull, error);
                            });
                        }
                    } catch (JSONException e) {
                        // Reached only from reading success or error, so no stored balance has
                        // been changed at this point.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed);
                        });
                    }
                }

                @Override
                public void onFailure(String errorResp) {
                    // A transport failure leaves balances untouched and posts the same failure
                    // notification as a malformed response.
                    AndroidUtilities.runOnUIThread(() -> {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed);
                    });
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed);
            });
        }
    }
}
