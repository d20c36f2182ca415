/*
 * Asks the server to deduct rewinds and coins from the user. doWork reads both counts from the
 * input data, and deductPowers adds each one to the request only when it is above zero. The reply
 * is ignored except for recording malformed ones, and success is always returned.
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

public class DeductPowersService extends Worker {
	public DeductPowersService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	private void deductPowers(int rewinds, int credits) {
		try {
			RequestParams params = new RequestParams();
			params.add("action", "deductPowers");
			params.add("userKey", Prefs.getString("userKey", null));
			params.add("appKey", "YOUR_APP_KEY");

			// Zero or negative counts are left out. With rewinds 0 and credits 5 only userCoins=5
			// is sent, and with both at 0 the request carries just the action and keys.
			if (rewinds > 0) {
				params.add("userRewinds", String.valueOf(rewinds));
			}

			if (credits > 0) {
				// The credits value is sent under the parameter name userCoins.
				params.add("userCoins", String.valueOf(credits));
			}

			request.executeSync(params, new request.getResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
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
	}

	@Override
	public Result doWork() {

		final Data inputData = getInputData();
		int rewinds = inputData.getInt("rewinds", 0);
		int credits = inputData.getInt("credits", 0);

		deductPowers(rewinds, credits);

		return Result.success();
	}
}
