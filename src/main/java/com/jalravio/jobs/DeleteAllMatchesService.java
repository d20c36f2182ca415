/*
 * Sends one cardsDeleteMatches request from the worker, with the ids read from the input key
 * RECIPIENT_ACCOUNT_IDS. The reply's success field is read but does not change anything, and
 * errors are only sent to Crashlytics. doWork reports success whatever happens, so WorkManager
 * never retries the job.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes the selected matches on the server. MatchFragment has already taken the rows out of its
 * list; the ids arrive as one comma-separated string.
 */
public class DeleteAllMatchesService extends Worker {

	public DeleteAllMatchesService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@Override
	public Result doWork() {
		// Null when the key is missing, and it is passed on unchanged.
		String accountIds = getInputData().getString("RECIPIENT_ACCOUNT_IDS");
		try {
			RequestParams params = new RequestParams();
			params.add("action", "cardsDeleteMatches");
			params.add("userKey", Prefs.getString("userKey", null));
			params.add("appKey", "YOUR_APP_KEY");
			params.add("recipientAccountIds", accountIds);

			request.executeSync(params, new request.getResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						// The value is read and then discarded, so only a missing or non-numeric
						// field is noticed, and then only as a Crashlytics record.
						response.getInt("success");
					} catch (JSONException e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}

				@Override
				public void onFailure(String error) { }
			});
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		// Success even after a failure, so WorkManager neither retries nor backs off.
		return Result.success();
	}
}
