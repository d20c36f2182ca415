/*
 * Confirms a power fix with the server and, only once the server answers success 1, writes the
 * four counts taken from the work input into local preferences and tells the UI to refresh the
 * credit display. The counts are not sent in the request; the server call carries only the action
 * and keys, and the counts are applied locally after confirmation. A fixedPowerProblems flag of 1
 * is stored alongside them.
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

public class FixAllPowerProblemsUpdateServer extends Worker {

	public FixAllPowerProblemsUpdateServer(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@NonNull
	@Override
	public Result doWork() {
		// Missing input keys default to 0, so an absent value would overwrite the stored count
		// with 0 on success.
		final int coins = getInputData().getInt("coins", 0);
		final int rewinds = getInputData().getInt("rewinds", 0);
		final int superLikes = getInputData().getInt("superLikes", 0);
		final int boosts = getInputData().getInt("boosts", 0);

		RequestParams params = new RequestParams();
		params.add("action", "fixedPowerProblems");
		params.add("userKey", Prefs.getString("userKey", null));
		params.add("appKey", "YOUR_APP_KEY");
		request.executeSync(params, new request.getResponseListener() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					if (object.getInt("success") == 1) {
						// Flag and counts are written only on a success answer; on any other
						// answer the local values stay untouched.
						Prefs.putInt("fixedPowerProblems", 1);
						Prefs.putInt("userCoins", coins);
						Prefs.putInt("userRewinds", rewinds);
						Prefs.putInt("userSuperLikes", superLikes);
						Prefs.putInt("userBoosts", boosts);
						// The notification is posted on the UI thread because the listener may run
						// on a background thread.
						AndroidUtilities.runOnUIThread(() -> {
							NotificationCenter.getInstance().postNotificationName(NotificationCenter.localFragmentUpdateCreditAmount);
						});
					}
				} catch (JSONException e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				// Failure only logs; the worker still reports success.
				FirebaseCrashlytics.getInstance().log(errorMsg);
			}
		});

		return Result.success();
	}

}
