/*
 * Sends the push token passed in the work input to the server with the updateAccountGCM action
 * and, when the server answers success 1, records the registration time and a status of 1 in
 * preferences.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmJobService extends Worker {

	public GcmJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	private void sendRegistrationToServer(String token) {
		try {
			RequestParams params = new RequestParams();
			params.add("action", "updateAccountGCM");
			params.add("appKey", "YOUR_APP_KEY");
			params.add("userKey", Prefs.getString("userKey", null));
			params.add("gcmId", token);
			request.executeSync(params, new request.getResponseListener() {
				@Override
				public void onSuccess(JSONObject object) {
					try {
						if (object.getInt("success") == 1) {
							// elapsedRealtime counts from device boot, so this value resets on
							// reboot and is only comparable with other elapsedRealtime readings.
							Prefs.putLong("lastPushRegisterTime", SystemClock.elapsedRealtime());
							Prefs.putInt("pushStringStatus", 1);
						}

					} catch (JSONException e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}

				// Failure leaves both preferences unchanged, so no registration time or status is
				// recorded.
				@Override
				public void onFailure(String errorMsg) {
				}
			});
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}

	@NonNull
	@Override
	public Result doWork() {
		try {
			// A null or empty token skips the request entirely.
			String token = getInputData().getString("token");
			if (!TextUtils.isEmpty(token))
				sendRegistrationToServer(token);
		}
		catch (Exception ex)
		{
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
		// Success is returned even when the request is skipped or fails.
		return Result.success();
	}
}
