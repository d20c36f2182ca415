/*
 * Runs as a WorkManager worker that asks the server to match the user with a random opponent
 * through a link. It carries the game settings the worker was scheduled with. doWork reads seven
 * int settings (each defaults to 0) plus a link that may be null, passes them to sendRequest and
 * returns success whatever happens. Only the link goes to the server. The settings stay captured
 * by the listener, and when the reply has success 1 they are forwarded with the returned accountId
 * to WorkLauncher.scheduleTordInviteService. Failures post localTordPlayRandomSentFailed with 1
 * for a server refusal and 0 for network, parse or other errors.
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

public class SendTordPlayRandomService extends Worker {
    public SendTordPlayRandomService(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        // Each setting falls back to 0 when the scheduler left it out of the input data, and that
        // 0 is carried into the invite job.
        int gameMode = getInputData().getInt("gameMode", 0);
        int gamePlayStyle = getInputData().getInt("gamePlayStyle", 0);
        int gameContent = getInputData().getInt("gameContent", 0);
        int gameLives = getInputData().getInt("gameLives", 0);
        int gameSkipping = getInputData().getInt("gameSkipping", 0);
        int gameTimeLimit = getInputData().getInt("gameTimeLimit", 0);
        int gameTempId = getInputData().getInt("gameTempId", 0);
        // getString returns null when "gameLink" is absent, and that value reaches params.add as
        // is.
        String gameLink = getInputData().getString("gameLink");
        sendRequest(gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit, gameTempId, gameLink);

        // Success is returned after every outcome, because sendRequest reports its own failures
        // through notifications and toasts.
        return Result.success();
    }

    /**
     * The settings are final because the anonymous listener captures them for the invite job. The
     * link is used only while building the request.
     */
    private void sendRequest(final int gameMode, final int gamePlayStyle, final int gameContent, final int gameLives, final int gameSkipping, final int gameTimeLimit, final int gameTempId, String link) {
        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordPlayRandom");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "APP_KEY_PLACEHOLDER");
            // Of all the inputs, only the link goes into the request. The game settings never
            // leave the device at this step.
            params.add("link", link);

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject jsonResp) {
                    try {
                        if (jsonResp.getInt("success") == 1) {
                            // The returned accountId identifies the matched player. It is passed
                            // with 0 as the second argument, the seven captured settings and true
                            // as the last argument. No toast or notification is posted on this
                            // path, so any further feedback must come from the invite job. A
                            // missing accountId throws and ends in the catch below with code 0.
                            int recipientAccountId = jsonResp.getInt("accountId");

                            /*Schedule a job to create a game to the recipient*/
                            WorkLauncher.scheduleTordInviteService(recipientAccountId, 0, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit, gameTempId, true);

                        } else {
                            // A refusal posts failure code 1 and, unlike the other failure paths,
                            // shows no toast. Listeners can tell this case apart by the argument.
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidUtilities.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPlayRandomSentFailed, 1);
                                        }
                                    });
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A malformed reply is recorded to Crashlytics, then the user sees the
                        // play-random failure toast and listeners get code 0.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_play_random_failed, Toast.LENGTH_SHORT).show();
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPlayRandomSentFailed, 0);
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String error) {
                    // The error string is not used. A network failure looks the same to listeners
                    // as a parse error: code 0 plus the failure toast.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_play_random_failed, Toast.LENGTH_SHORT).show();
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPlayRandomSentFailed, 0);
                                }
                            });
                        }
                    });
                }
            });
        } catch (final Exception e) {
            // Exceptions thrown while building or sending the request are recorded, then reported
            // exactly like a network failure.
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), R.string.into_toast_play_random_failed, Toast.LENGTH_SHORT).show();
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPlayRandomSentFailed, 0);
                        }
                    });
                }
            });
        }
    }
}
