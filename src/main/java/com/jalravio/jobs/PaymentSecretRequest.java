/*
 * Runs as a WorkManager background job that asks the server to create a payment intent for an
 * amount taken from the job's input, then reports the outcome to the UI through
 * NotificationCenter. doWork reads the amount and hands it to sendRequest. sendRequest builds the
 * form parameters, calls request.executeSync, and from its listener posts one of three
 * notifications on the UI thread: success carrying the secret, failure carrying a server message,
 * or plain failure. The user key is read from Prefs on every run.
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

public class PaymentSecretRequest extends Worker {

    public PaymentSecretRequest(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void sendRequest(int paymentAmount){
        try {
            RequestParams params = new RequestParams();
            params.add("action", "createPaymentIntent");
            // Prefs defaults to null here, so when no key is stored the params receive null as the
            // userKey value.
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            params.add("paymentAmount", String.valueOf(paymentAmount));
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // If the success field is missing or not an integer, JSONException is
                        // thrown and the catch below posts the plain failure.
                        if (response.getInt("success") == 1) {
                            String secret = response.getString("secret");
                            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.paymentSecretRequestSuccess, secret));
                        } else {
                            // The error text is forwarded only when the server supplied one;
                            // otherwise listeners get the failure without a message.
                            if (response.has("error")) {
                                String error = response.getString("error");
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.paymentSecretRequestFailedMsg, error));
                            } else {
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.paymentSecretRequestFailed));
                            }
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.paymentSecretRequestFailed));
                    }
                }

                @Override
                public void onFailure(String error) {
                    AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.paymentSecretRequestFailed));
                }
            });
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.paymentSecretRequestFailed));
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing amount defaults to 0, which is still sent to the server as "0".
        int paymentAmount = getInputData().getInt("paymentAmount", 0);
        sendRequest(paymentAmount);
        // Success is returned whatever the request outcome, so WorkManager does not retry; the
        // real result reaches the UI only through the notifications posted above.
        return Result.success();
    }
}
