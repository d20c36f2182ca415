/*
 * Fetches new truth-or-dare texts for one game with the tordGetTruthsOrDares action, always
 * flagged as not a group, and writes them into the local SQLite game row. The game id, content and
 * choice come from the work input. On success the first three returned strings replace random text
 * slots 1 to 3, the game's shuffle count is raised by one, and two notifications carrying the game
 * id are posted on the UI thread. Every failure path posts localTordShuffleContentFailed with the
 * game id, so the UI can stop waiting.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTordTruthOrDaresService extends Worker {

	public GetTordTruthOrDaresService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	/**
	 * gameId is captured as final so the listener lambdas can include it in their notifications.
	 */
	private void sendRequest(final int gameId, final int gameContent, final int truthOrDareChoice) {
		try {
			RequestParams params = new RequestParams();
			params.add("action", "tordGetTruthsOrDares");
			params.add("userKey", Prefs.getString("userKey", null));
			params.add("appKey", "YOUR_APP_KEY");
			params.add("gameId", String.valueOf(gameId));
			params.add("isGroup", String.valueOf(0));
			params.add("gameContent", String.valueOf(gameContent));
			params.add("truthOrDareChoice", String.valueOf(truthOrDareChoice));
			request.executeSync(params, new request.getResponseListener() {
				@Override
				public void onSuccess(JSONObject object) {
					try {
						if (object.getInt("success") == 1) {
							SqlHelper instance = SqlHelper.getInstance(getApplicationContext());
							// truthsAndDares arrives as a string holding a JSON array, so it is
							// parsed a second time here.
							String truthsAndDares = object.getString("truthsAndDares");
							JSONArray jsonArray = new JSONArray(truthsAndDares);
							// Only indexes 0, 1 and 2 are written; extra entries are ignored, and
							// with fewer entries the remaining slots keep their old text.
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each element is cast directly to String, so the array must hold
								// strings.
								String stringValue = (String) jsonArray.get(i);
								if (i == 0) {
									instance.updateGameRandomText1(gameId, stringValue);
								} else if (i == 1) {
									instance.updateGameRandomText2(gameId, stringValue);
								} else if (i == 2) {
									instance.updateGameRandomText3(gameId, stringValue);
								}
							}
							// The row is read back after the text updates; if no row exists for
							// this id, the count is not raised but success is still posted.
							TordObject gameObject = instance.getTordObjectByGameId(gameId);
							if (gameObject != null) {
								// The shuffle count goes up by one per successful fetch, e.g. 2
								// becomes 3.
								int increaseShuffleCount = gameObject.getGameShuffleCount() + 1;
								instance.updateTordGameShuffleCount(gameId, increaseShuffleCount);
							}

							AndroidUtilities.runOnUIThread(() -> {
								// Success is posted before the list refresh, and both carry the
								// game id so listeners can match the game.
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordShuffleContentSuccess, gameId);
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
							});

						} else {

							AndroidUtilities.runOnUIThread(() -> {
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordShuffleContentFailed, gameId);
							});

						}
					} catch (JSONException e) {
						// A JSON error may occur after some slots were already updated, yet the
						// failure notification is still posted.
						FirebaseCrashlytics.getInstance().recordException(e);

						AndroidUtilities.runOnUIThread(() -> {
							NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordShuffleContentFailed, gameId);
						});
					}
				}

				@Override
				public void onFailure(String errorMsg) {

						// A network failure is not logged, only reported to the UI.
						AndroidUtilities.runOnUIThread(() -> {
							NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordShuffleContentFailed, gameId);
						});
				}
			});
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
			AndroidUtilities.runOnUIThread(() -> {
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordShuffleContentFailed, gameId);
			});
		}
	}

	@NonNull
	@Override
	public Result doWork() {
		// Missing input values default to 0, so a request for game id 0 is sent if no gameId was
		// supplied.
		int gameId = getInputData().getInt("gameId", 0);
		int gameContent = getInputData().getInt("gameContent", 0);
		int gameChoice = getInputData().getInt("truthOrDareChoice", 0);
		sendRequest(gameId, gameContent,gameChoice);
		// Success is returned regardless; the real outcome reaches the UI through the
		// notifications.
		return Result.success();
	}

}
