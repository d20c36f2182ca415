/*
 * Reports the user's subscription state to the server and records the outcome in Prefs. doWork
 * passes the active flag, week count and end time from the work input, each 0 if absent, to
 * subscriptionActive. subscriptionActive builds an "updateSubscription" request. The reply changes
 * Prefs only when active is 1; a request failure changes nothing, and exceptions are logged.
 * doWork always reports success.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionJobService extends Worker {

    public SubscriptionJobService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    private void subscriptionActive(final int active, int subscriptionWeeks, int subscriptionEndTime) {
        Log.d("Subscription", "Active == " + active);
        Log.d("Subscription", "weeks == " + subscriptionWeeks);
        try {
            RequestParams params = new RequestParams();
            params.add("action", "updateSubscription");
            // The version code sent is the fixed number 471, not read from the installed package.
            params.add("appVersionCode", String.valueOf(471));
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("active", String.valueOf(active));
            params.add("endTime", String.valueOf(subscriptionEndTime));
            // The week count is sent under the key "months", with autoRenew set to 1. With 0
            // weeks, neither field is sent.
            if (subscriptionWeeks > 0) {
                params.add("months", String.valueOf(subscriptionWeeks));
                params.add("autoRenew", String.valueOf(1));
            }
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // With active == 1, a success reply stores userSubscriptionStatus = 1. A
                        // rejection stores userSubscriptionUpdateServerNotActive = 1 and removes
                        // the status. With any other active value, both branches leave Prefs
                        // untouched.
                        if (jsonObject.getInt("success") == 1) {
                            if (active == 1) {
                                Prefs.putInt("userSubscriptionStatus", 1);
                            }
                        } else {
                            if (active == 1) {
                                Prefs.putInt("userSubscriptionUpdateServerNotActive", 1);
                                Prefs.remove("userSubscriptionStatus");
                            }
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailure(String s) {}
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        subscriptionActive(getInputData().getInt("subscriptionActive", 0), getInputData().getInt("subscriptionWeeks", 0), getInputData().getInt("subscriptionEndTime", 0));
        return Result.success();
    }
}
