/*
 * Downloads a JSON array with the tordGetDatabase action, sent without a user key, and stores its
 * string form encrypted under the name "database" through SecureBoxHelper. The stored value is
 * then decrypted again and logged.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;
import com.ptsiogas4.securebox.SecureBoxHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDatabaseOfflineService extends Worker {

	public GetDatabaseOfflineService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@NonNull
	@Override
	public Result doWork() {

		// The outcome of the request does not affect the result; the worker reports success.
		getDatabaseOffline();
		return Result.success();
	}

	private void getDatabaseOffline() {
		RequestParams params = new RequestParams();
		params.add("appKey", "YOUR_APP_KEY");
		params.add("action", "tordGetDatabase");
		request.executeSync(params, new request.getResponseListener() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					// Only a success value of 0 is treated as failure; any other value goes on to
					// read the "database" array.
					if (object.getInt("success") == 0) {
						Log.d("***", "GetDatabaseOfflineService success== 0");
					} else {
						JSONArray database = object.getJSONArray("database");
						Log.d("***", "GetDatabaseOfflineService encryptString== " + database);
						// The array is stored as its JSON text, so readers must parse it back into
						// a JSONArray.
						SecureBoxHelper.Companion.getInstance().encryptString("database", database.toString());
						// Reads the just-stored value back, used here only for the log line.
						String storedData = SecureBoxHelper.Companion.getInstance().decryptString("database");
						Log.d("***", "GetDatabaseOfflineService decryptString== " + storedData);
					}
				} catch (Exception ex) {
					// Catches any exception, including a missing "database" field or an encryption
					// error, and only records it.
					FirebaseCrashlytics.getInstance().recordException(ex);
				}
			}

			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}



}
