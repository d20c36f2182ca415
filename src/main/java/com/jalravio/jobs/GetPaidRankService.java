/*
 * Fetches the user's paid rank with the paidGetRank action, stores the rank with an expiry one day
 * ahead, and posts starFragmentPaidRankSuccess on the UI thread. Every other outcome (a success
 * value other than 1, an exception while reading the answer, onFailure, or an exception while
 * building or sending the request) posts starFragmentPaidRankFailed instead, so listeners get
 * exactly one of the two notifications from each of these paths.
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

import org.json.JSONObject;

public class GetPaidRankService extends Worker {

	public GetPaidRankService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	private void sendRequest() {
		try {
			RequestParams params = new RequestParams();
			params.add("action", "paidGetRank");
			params.add("userKey", Prefs.getString("userKey", null));
			params.add("appKey", "YOUR_APP_KEY");
			request.executeSync(params, new request.getResponseListener() {
				@Override
				public void onSuccess(JSONObject object) {
					try {
						if (object.getInt("success") == 1) {
							// 86400 * 1000 = 86,400,000 ms is computed as an int, which fits, and
							// then added to the long current time.
							Prefs.putLong("preferenceCurrentPaidRankTimeOut", AndroidUtilities.getCurrentTime() + (86400 * 1000)); // one day
							// If "rank" is missing, the expiry above is already written but the
							// rank is not, and the catch below posts the failure notification.
							Prefs.putInt("preferenceCurrentPaidRank", object.getInt("rank"));
							AndroidUtilities.runOnUIThread(() -> {
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.starFragmentPaidRankSuccess);
							});

						} else {
							AndroidUtilities.runOnUIThread(() -> {
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.starFragmentPaidRankFailed);
							});
						}

					} catch (Exception e) {
						// Catches any exception, not only JSON errors, so a parse problem still
						// reaches the failed notification.
						FirebaseCrashlytics.getInstance().recordException(e);
						AndroidUtilities.runOnUIThread(() -> {
							NotificationCenter.getInstance().postNotificationName(NotificationCenter.starFragmentPaidRankFailed);
						});
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					FirebaseCrashlytics.getInstance().log(errorMsg);
					AndroidUtilities.runOnUIThread(() -> {
						NotificationCenter.getInstance().postNotificationName(NotificationCenter.starFragmentPaidRankFailed);
					});
				}
			});
		} catch (Exception ex) {
			// Outer guard for failures while building or sending the request itself.
			FirebaseCrashlytics.getInstance().recordException(ex);
			AndroidUtilities.runOnUIThread(() -> {
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.starFragmentPaidRankFailed);
			});
		}
	}

	@NonNull
	@Override
	public Result doWork() {
		// The worker result does not reflect the rank outcome; the UI learns it only through the
		// notifications.
		sendRequest();
		return Result.success();
	}

}
