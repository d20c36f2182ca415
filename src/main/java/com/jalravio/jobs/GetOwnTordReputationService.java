/*
 * Fetches the user's reputation and activity status with the tordGetReputation action, stores both
 * in preferences along with a timestamp, and posts profileFragmentUpdateReputation on the UI
 * thread so the profile screen can refresh.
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

public class GetOwnTordReputationService extends Worker {

	public GetOwnTordReputationService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@NonNull
	@Override
	public Result doWork() {
		RequestParams params = new RequestParams();
		params.add("action", "tordGetReputation");
		params.add("userKey", Prefs.getString("userKey", null));
		params.add("appKey", "YOUR_APP_KEY");
		request.executeSync(params, new request.getResponseListener() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					// Preferences change only on a success answer of 1; other answers leave the
					// old values.
					if (object.getInt("success") == 1) {
						int tordReputation = object.getInt("tordReputation");
						int tordActivityStatus = object.getInt("tordActivityStatus");
						Prefs.putInt("userTordActivityStatus", tordActivityStatus);
						Prefs.putInt("userTordReputation", tordReputation);
						// Stores the current time plus 1*60*60*1000*3 = 10,800,000 ms, i.e. a
						// moment three hours ahead, not the moment of the refresh.
						Prefs.putLong("userTordReputationLastTimeRefreshed", AndroidUtilities.getCurrentTime() + (1 * 60 * 60 * 1000 * 3));
						AndroidUtilities.runOnUIThread(() -> {
							NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdateReputation);
						});
					}

				} catch (JSONException e) {
					// A missing field aborts before any preference is written if it is one of the
					// two reads above.
					FirebaseCrashlytics.getInstance().recordException(e);
				}

			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});

		return Result.success();

	}

}
