/*
 * Sends a partial update of the user's payout method and its PayPal or wire-transfer fields from a
 * WorkManager job. doWork reads an integer payout method, a PayPal email, six wire fields and one
 * boolean flag per value from the input Data. It then calls updatePaymentDetails, which adds only
 * the flagged fields to an "updatePaymentMethod" request. No request is made when every flag is
 * false; exceptions are recorded to Crashlytics, and doWork reports success regardless.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePaymentMethod extends Worker {

    public UpdatePaymentMethod(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The argument order mixes values and flags: the PayPal email and its flag, then six wire
     * values, then six wire flags in the same order, then payoutMethod and its flag. doWork passes
     * them in exactly this order.
     */
    private void updatePaymentDetails(String paypalEmail, boolean isPaypalEmailUpdated, String wireBankAccountName, String wireBankAccountNumber, String wireBankName, String wireBankRoutingNumber, String wireBankCountry, String wireBankSwift,
                                      boolean isWireBankAccountNameUpdated, boolean isWireBankAccountNumberUpdated, boolean isWireBankNameUpdated, boolean isWireBankRoutingNumberUpdated, boolean isWireBankCountryUpdated, boolean isWireBankSwiftUpdated, int payoutMethod, boolean isPayoutMethodUpdated) {

        try {
            RequestParams params = new RequestParams();
            params.add("action", "updatePaymentMethod");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");

            boolean isAnyUpdate = false;

            // The payout method is sent as a decimal string, so payoutMethod 2 with its flag set
            // becomes userPaymentMethod=2. With the flag unset it is left out, even if nonzero.
            if (isPayoutMethodUpdated) {
                isAnyUpdate = true;
                params.add("userPaymentMethod", String.valueOf(payoutMethod));
            }

            // The wire fields below follow the same rule. For example, setting only the
            // account-number and SWIFT flags yields wireAccountNumber and wireBankSwift alongside
            // action, userKey and appKey.
            if (isPaypalEmailUpdated) {
                isAnyUpdate = true;
                params.add("paypalEmail", paypalEmail);
            }

            if (isWireBankAccountNameUpdated) {
                isAnyUpdate = true;
                params.add("wireAccountName", wireBankAccountName);
            }

            if (isWireBankAccountNumberUpdated) {
                isAnyUpdate = true;
                params.add("wireAccountNumber", wireBankAccountNumber);
            }

            if (isWireBankNameUpdated) {
                isAnyUpdate = true;
                params.add("wireBankName", wireBankName);
            }

            if (isWireBankRoutingNumberUpdated) {
                isAnyUpdate = true;
                params.add("wireBankRoutingNumber", wireBankRoutingNumber);
            }

            if (isWireBankCountryUpdated) {
                isAnyUpdate = true;
                params.add("wireBankCountry", wireBankCountry);
            }

            if (isWireBankSwiftUpdated) {
                isAnyUpdate = true;
                params.add("wireBankSwift", wireBankSwift);
            }

            // With all eight flags false the method returns here, so a job scheduled with empty
            // input never contacts the server.
            if (!isAnyUpdate)
                return;

            request.executeSync(params, new request.getResponseListener() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        jsonObject.getInt("success");
                    } catch (JSONException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        } catch (Exception ex) {
            // Any exception from Prefs, parameter building or the send ends up here and is
            // recorded.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();

        // payoutMethod defaults to 0 and every flag defaults to false when its key is missing.
        int payoutMethod = data.getInt("payoutMethod", 0);
        boolean isPayoutMethodUpdated = data.getBoolean("isPayoutMethodUpdated", false);
        // The email is read from "paypalEmail" while its flag is read from "isPayPalEmailUpdated".
        // The capitalisation differs between the two keys, so a caller must use these exact
        // spellings.
        String payPalEmail = data.getString("paypalEmail");
        boolean isPayPalEmailUpdated = data.getBoolean("isPayPalEmailUpdated", false);

        boolean isWireBankAccountNameUpdated = data.getBoolean("isWireBankAccountNameUpdated", false);
        boolean isWireBankAccountNumberUpdated = data.getBoolean("isWireBankAccountNumberUpdated", false);
        boolean isWireBankNameUpdated = data.getBoolean("isWireBankNameUpdated", false);
        boolean isWireBankRoutingNumberUpdated = data.getBoolean("isWireBankRoutingNumberUpdated", false);
        boolean isWireBankCountryUpdated = data.getBoolean("isWireBankCountryUpdated", false);
        boolean isWireBankSwiftUpdated = data.getBoolean("isWireBankSwiftUpdated", false);

        // Missing wire strings come back as null and are used only when the matching flag is true.
        String wireBankAccountName = data.getString("wireBankAccountName");
        String wireBankAccountNumber = data.getString("wireBankAccountNumber");
        String wireBankName = data.getString("wireBankName");
        String wireBankRoutingNumber = data.getString("wireBankRoutingNumber");
        String wireBankCountry = data.getString("wireBankCountry");
        String wireBankSwift = data.getString("wireBankSwift");

        updatePaymentDetails(payPalEmail, isPayPalEmailUpdated, wireBankAccountName, wireBankAccountNumber, wireBankName, wireBankRoutingNumber,wireBankCountry, wireBankSwift, isWireBankAccountNameUpdated, isWireBankAccountNumberUpdated, isWireBankNameUpdated, isWireBankRoutingNumberUpdated, isWireBankCountryUpdated, isWireBankSwiftUpdated, payoutMethod, isPayoutMethodUpdated);


        return Result.success();
    }
}
