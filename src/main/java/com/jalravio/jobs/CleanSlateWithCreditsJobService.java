/*
 * Spends a fixed 75 coins through a "purchasedWithCoins" request with buyOther set to 1, then
 * mirrors the result locally. On success it lowers the cached coin balance, sets
 * userTordReputation to 1 and posts four NotificationCenter events. A server refusal, malformed
 * reply, transport failure or exception instead posts a failure event, followed by
 * mainActivityHideProgressBar carrying the caller's errorNotify flag. doWork only reads that flag
 * from the input data, runs the purchase and always reports success.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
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

public class CleanSlateWithCreditsJobService extends Worker {
	public CleanSlateWithCreditsJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	/**
	 * errorNotify is passed unchanged to mainActivityHideProgressBar on every failure path, while
	 * the success path always passes false.
	 */
	private void completePurchase(boolean errorNotify) {
		try {
			String userKey = Prefs.getString("userKey", null);
			// The same coinsRequired constant is sent to the server and later subtracted from the
			// cached balance, so changing it keeps both in step.
			int appVersionCode = 471;
			int coinsRequired = 75;

			RequestParams params = new RequestParams();
			params.add("appKey", "YOUR_APP_KEY");
			params.add("action", "purchasedWithCoins");
			params.add("userKey", userKey);
			params.add("appVersionCode", String.valueOf(appVersionCode));
			params.add("coinsRequired", String.valueOf(coinsRequired));
			params.add("buyOther", String.valueOf(1));

			request.executeSync(params, new request.getResponseListener() {
				@Override
				public void onSuccess(final JSONObject response) {
					try {
						int success = response.getInt("success");
						// Any value other than 1 counts as a refusal, and the server's "error"
						// text is forwarded to listeners. If "error" is missing, getString throws
						// and the catch path posts coinsFragmentCompletePurchaseFailed instead.
						if (1 != success) {
							final String error = response.getString("error");

							AndroidUtilities.runOnUIThread(() -> {
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseSuccessNull, error);
							});

							AndroidUtilities.runOnUIThread(() -> {
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityHideProgressBar, errorNotify);
							});
						} else {
							// The server charged the coins and reset the reputation.
							Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) - coinsRequired);
							// The balance above drops by coinsRequired with no floor, so 50 cached
							// coins become -25. Reputation is set to 1 outright rather than
							// adjusted.
							Prefs.putInt("userTordReputation", 1);
							// All four events are posted from one runnable, after both Prefs
							// writes, so listeners get them in this order and read the updated
							// values.
							AndroidUtilities.runOnUIThread(() -> {
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseSuccess);
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdateReputation);
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentPaymentSuccess);
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityHideProgressBar, false);
							});
						}
					} catch (JSONException e) {
						FirebaseCrashlytics.getInstance().recordException(e);

						AndroidUtilities.runOnUIThread(() -> {
							NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed);
						});

						AndroidUtilities.runOnUIThread(() -> {
							NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityHideProgressBar, errorNotify);
						});
					}
				}

				@Override
				public void onFailure(String error) {

					AndroidUtilities.runOnUIThread(() -> {
						NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed);
					});

					AndroidUtilities.runOnUIThread(() -> {
						NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityHideProgressBar, errorNotify);
					});
				}
			});

		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);

			// Unlike the other failure paths, the two events are queued from inside an outer
			// runOnUIThread runnable rather than directly from the worker thread.
			AndroidUtilities.runOnUIThread(() -> {
				AndroidUtilities.runOnUIThread(() -> {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.coinsFragmentCompletePurchaseFailed);
				});

				AndroidUtilities.runOnUIThread(() -> {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityHideProgressBar, errorNotify);
				});
			});
		}
	}

	@Override
	public Result doWork() {

		Data data = getInputData();
		// A missing "errorNotify" entry defaults to false.
		boolean errorNotify = data.getBoolean("errorNotify", false);

		completePurchase(errorNotify);

		return Result.success();
	}
}
