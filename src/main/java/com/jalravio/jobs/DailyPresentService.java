/*
 * Tells the server the user has used the daily spin, sending only the action, the stored user key
 * and the app key. The reply is read only to detect a missing "success" field. Failures are logged
 * to Crashlytics, and doWork always reports success after sendRequest returns.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class DailyPresentService extends Worker {
	public DailyPresentService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	private void sendRequest() {
		try {
			RequestParams params = new RequestParams();
			params.add("action", "userUsedDailySpin");
			params.add("userKey", Prefs.getString("userKey", null));
			params.add("appKey", "YOUR_APP_KEY");

			request.executeSync(params, new request.getResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						response.getInt("success");
					} catch (Exception e) {
						// This catch takes any Exception rather than only JSONException, so any
						// error raised while reading the reply is recorded.
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}

				@Override
				public void onFailure(String error) {
					FirebaseCrashlytics.getInstance().log(error);
				}
			});

		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public Result doWork() {

		sendRequest();

		return Result.success();
	}
}
