/*
 * Reports a cash purchase of coins to the server. It reads the coin count from the input data and
 * sends it under "purchasedWithMoney" with the stored user key and a fixed version code. The
 * outcome is ignored apart from recording malformed replies and exceptions to Crashlytics. The
 * cached coin balance is not touched, and the job always reports success.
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

public class CoinsWithCashJobService extends Worker {
	public CoinsWithCashJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@Override
	public Result doWork() {
		try {
			Data data = getInputData();
			// With no "purchaseCoins" entry the count is 0, and that 0 is still sent.
			int purchaseCoins = data.getInt("purchaseCoins", 0);

			String userKey = Prefs.getString("userKey", null);
			int appVersionCode = 471;

			RequestParams params = new RequestParams();
			params.add("appKey", "YOUR_APP_KEY");
			params.add("action", "purchasedWithMoney");
			params.add("userKey", userKey);
			params.add("appVersionCode", String.valueOf(appVersionCode));
			params.add("userCoins", String.valueOf(purchaseCoins));

			request.executeSync(params, new request.getResponseListener() {
				@Override
				public void onSuccess(final JSONObject response) {
					try {
						// The value is read only so that a reply without a numeric "success" field
						// gets recorded to Crashlytics; the result itself is discarded.
						response.getInt("success");
					} catch (JSONException e) {
						FirebaseCrashlytics.getInstance().recordException(e);

					}
				}

				@Override
				public void onFailure(String error) {

				}
			});

		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);

		}


		return Result.success();
	}
}
