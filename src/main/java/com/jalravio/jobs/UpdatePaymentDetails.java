/*
 * Sends a partial update of the user's payment details to the server from a WorkManager job.
 * doWork reads nine string values and nine matching boolean flags from its input Data and passes
 * them by position to updatePaymentDetails. That method adds a field to the request only when its
 * flag is true, and skips the request when no flag is set. Errors while building or sending are
 * recorded to Crashlytics, and doWork returns success in every case.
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

public class UpdatePaymentDetails extends Worker {

    public UpdatePaymentDetails(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The parameters form two parallel groups of nine, values first and flags second, in the same
     * order, so a caller must keep both orders aligned. The flag, not the value, decides whether a
     * field is sent.
     */
    private void updatePaymentDetails(String name, String address, String city, String state, String zip, String country, String dateOfBirth, String ssn_tax_id, String payPalEmail,
                                      boolean isNameUpdated, boolean isAddressUpdated, boolean isCityUpdated, boolean isStateUpdated, boolean isZipUpdated, boolean isCountryUpdated, boolean isBirthUpdated, boolean isSnnUpdated, boolean isEmailUpdated) {

        try {
            RequestParams params = new RequestParams();
            params.add("action", "updatePaymentDetails");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");

            // Tracks whether any flag was set. For example, with only isCityUpdated and
            // isZipUpdated true, the request carries action, userKey, appKey, city and zip; with
            // all nine false nothing is sent.
            boolean isAnyUpdate = false;

            if (isNameUpdated) {
                isAnyUpdate = true;
                params.add("name", name);
            }

            if (isAddressUpdated) {
                isAnyUpdate = true;
                params.add("address", address);
            }

            if (isCityUpdated) {
                isAnyUpdate = true;
                params.add("city", city);
            }

            if (isStateUpdated) {
                isAnyUpdate = true;
                params.add("state", state);
            }

            if (isZipUpdated) {
                isAnyUpdate = true;
                params.add("zip", zip);
            }

            if (isCountryUpdated) {
                isAnyUpdate = true;
                params.add("country", country);
            }

            if (isBirthUpdated) {
                isAnyUpdate = true;
                params.add("dateOfBirth", dateOfBirth);
            }

            // The tax value goes out under "tax" and the PayPal email under "email", the same keys
            // doWork reads from the input Data.
            if (isSnnUpdated) {
                isAnyUpdate = true;
                params.add("tax", ssn_tax_id);
            }

            if (isEmailUpdated) {
                isAnyUpdate = true;
                params.add("email", payPalEmail);
            }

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
            // Catches anything thrown while reading preferences, building the parameters or
            // sending, so this path never makes the worker fail.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();

        // Every flag defaults to false, so a flag key missing from the input Data leaves that
        // field out of the request.
        boolean isNameUpdated = data.getBoolean("isNameUpdated", false);
        boolean isAddressUpdated = data.getBoolean("isAddressUpdated", false);
        boolean isCityUpdated = data.getBoolean("isCityUpdated", false);
        boolean isStateUpdated = data.getBoolean("isStateUpdated", false);
        boolean isZipUpdated = data.getBoolean("isZipUpdated", false);
        boolean isCountryUpdated = data.getBoolean("isCountryUpdated", false);
        boolean isBirthUpdated = data.getBoolean("isBirthUpdated", false);
        boolean isSnnUpdated = data.getBoolean("isSnnUpdated", false);
        boolean isEmailUpdated = data.getBoolean("isEmailUpdated", false);


        // Data.getString returns null for an absent key; such a value is used only if its matching
        // flag was set.
        String name = data.getString("name");
        String address = data.getString("address");
        String city = data.getString("city");
        String state = data.getString("state");
        String zip = data.getString("zip");
        String country = data.getString("country");
        String dateOfBirth = data.getString("dateOfBirth");
        String tax = data.getString("tax");
        String paypalEmail = data.getString("email");

        updatePaymentDetails(name, address, city, state, zip, country, dateOfBirth, tax, paypalEmail, isNameUpdated, isAddressUpdated, isCityUpdated, isStateUpdated, isZipUpdated, isCountryUpdated, isBirthUpdated, isSnnUpdated, isEmailUpdated);

        return Result.success();
    }
}
