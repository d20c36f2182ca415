/*
 * Asks the server for the user's profile verification status, stores that status and an expiry one
 * hour ahead in Prefs, then shows a matching toast. The reply is handled in the listener passed to
 * request.executeSync. Every path (a success reply, a refused reply, a malformed reply, a
 * transport failure or an exception) ends with a toast posted through
 * AndroidUtilities.runOnUIThread. doWork returns success in every case, so WorkManager never
 * treats the job as failed.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserVerifiedService extends Worker {
	public CheckUserVerifiedService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@Override
	public Result doWork() {
		try {
			RequestParams params = new RequestParams();
			params.add("action", "userCheckVerification");
			params.add("appKey", "YOUR_APP_KEY");
			// The user key is read from Prefs when the job runs and falls back to null if none is
			// stored.
			params.add("userKey", Prefs.getString("userKey", null));

			request.executeSync(params, new request.getResponseListener() {
				@Override
				public void onSuccess(final JSONObject response) {
					try {
						// getInt throws JSONException when "success" is absent or not numeric,
						// which sends control to the catch block and the generic failure toast.
						int success = response.getInt("success");
						if (1 == success) {
							int userProfileVerified = response.getInt("userProfileVerified");
							Prefs.putInt("userProfileVerified", userProfileVerified);

							// The expiry is the current time plus 3600*1000 ms, so a check made at
							// time T stores T + 3,600,000, one hour later.
							long timeout = AndroidUtilities.getCurrentTime() + (3600*1000);
							Prefs.putLong("userProfileVerifiedTimeOut", timeout);

							// Toasts must be shown from the main thread, while doWork runs on a
							// WorkManager background thread. Statuses 0 to 3 each pick their own
							// message. Any other value shows no toast but is still stored and
							// broadcast.
							AndroidUtilities.runOnUIThread(() -> {
								if (userProfileVerified == 0) {
									Toast.makeText(getApplicationContext(), R.string.into_toast_user_verified_0, Toast.LENGTH_SHORT).show();
								}
								if (userProfileVerified == 1) {
									Toast.makeText(getApplicationContext(), R.string.into_toast_user_verified_1, Toast.LENGTH_SHORT).show();
								}
								if (userProfileVerified == 2) {
									Toast.makeText(getApplicationContext(), R.string.into_toast_user_verified_2, Toast.LENGTH_SHORT).show();
								}
								if (userProfileVerified == 3) {
									Toast.makeText(getApplicationContext(), R.string.into_toast_user_verified_3, Toast.LENGTH_SHORT).show();
								}
								// Listeners of localVerifyStatusUpdate receive the new status as
								// the single argument.
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, userProfileVerified);
							});
						} else {

							AndroidUtilities.runOnUIThread(() -> {
								Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.into_toast_user_verified_failed), Toast.LENGTH_LONG).show();
							});
						}
					} catch (JSONException e) {
						FirebaseCrashlytics.getInstance().recordException(e);

						AndroidUtilities.runOnUIThread(() -> {
							Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.into_toast_user_verified_failed), Toast.LENGTH_LONG).show();
						});
					}
				}

				@Override
				public void onFailure(String error) {

					AndroidUtilities.runOnUIThread(() -> {
						Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.into_toast_user_verified_failed), Toast.LENGTH_LONG).show();
					});

				}
			});

		} catch (final Exception e) {

			AndroidUtilities.runOnUIThread(() -> {
				Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.into_toast_user_verified_failed), Toast.LENGTH_LONG).show();
			});

		}

		return Result.success();
	}
}
