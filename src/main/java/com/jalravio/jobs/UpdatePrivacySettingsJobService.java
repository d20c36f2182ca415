/*
 * Sends a partial update of the user's privacy and limit preferences from a WorkManager job.
 * doWork reads five integer settings and five update flags from the input Data and passes them to
 * updateSettings. That method adds each setting to an "updateSettings" request only when its flag
 * is true, and sends nothing when no flag is set. Send failures are logged to Crashlytics with
 * their error text, other exceptions are recorded, and doWork reports success regardless.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePrivacySettingsJobService extends Worker {

    public UpdatePrivacySettingsJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The five values come first and the five flags after, both in the same order: receive dares,
     * receive chats, show me, daily tord limit, daily chats limit. doWork passes them in this
     * order.
     */
    private void updateSettings(int receiveDares, int receiveChats, int showMeOnJalraVio, int dailyTordLimit, int dailyChatsLimit, boolean isUpdateReceiveDares, boolean isUpdateReceiveChats, boolean isUpdateShowMeOnJalraVio, boolean is_daily_tord_limit_updated, boolean is_daily_chat_limit_updated) {

        try {
            RequestParams params = new RequestParams();
            params.add("action", "updateSettings");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");

            // For example, with only is_daily_chat_limit_updated true and dailyChatsLimit 20, the
            // request carries action, userKey, appKey and dailyChatsLimit=20.
            boolean isAnyUpdate = false;

            if (isUpdateShowMeOnJalraVio) {
                isAnyUpdate = true;
                params.add("preferenceShowMeOnJalraVio", String.valueOf(showMeOnJalraVio));
            }

            if (isUpdateReceiveDares) {
                isAnyUpdate = true;
                params.add("preferenceReceiveDares", String.valueOf(receiveDares));
            }

            if (isUpdateReceiveChats) {
                isAnyUpdate = true;
                params.add("preferenceReceiveChats", String.valueOf(receiveChats));
            }

            if (is_daily_tord_limit_updated) {
                isAnyUpdate = true;
                params.add("dailyTordLimit", String.valueOf(dailyTordLimit));
            }

            if (is_daily_chat_limit_updated) {
                isAnyUpdate = true;
                params.add("dailyChatsLimit", String.valueOf(dailyChatsLimit));
            }

            if (!isAnyUpdate) return;

            request.executeSync(params, new request.getResponseListener() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        jsonObject.getInt("success");
                    } catch (JSONException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Leaves a Crashlytics log line containing the error string passed to
                    // onFailure.
                    FirebaseCrashlytics.getInstance().log("updateSettings failed: " + error);
                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();

        // receiveDares and receiveChats default to 1 while the other values default to 0. A
        // default reaches the server only if its matching flag is true.
        int receiveDares = data.getInt("receiveDares", 1);
        boolean isUpdateReceiveDares = data.getBoolean("is_update_receive_dares", false);
        int receiveChats = data.getInt("receiveChats", 1);
        boolean isUpdateReceiveChats = data.getBoolean("is_update_receive_chats", false);
        int showMeOnJalraVio = data.getInt("showMeOnJalraVio", 0);
        // The flag for showMeOnJalraVio is read from the key "is_update_show_me_on_into_dare",
        // which a caller must use exactly.
        boolean isUpdateShowMeOnJalraVio = data.getBoolean("is_update_show_me_on_into_dare", false);
        int dailyTordLimit = data.getInt("dailyTordLimit", 0);
        boolean is_daily_tord_limit_updated = data.getBoolean("is_daily_tord_limit_updated", false);
        // The limit is read from "dailyChatLimit" but sent to the server under "dailyChatsLimit".
        int dailyChatLimit = data.getInt("dailyChatLimit", 0);
        boolean is_daily_chat_limit_updated = data.getBoolean("is_daily_chat_limit_updated", false);

        updateSettings(receiveDares, receiveChats, showMeOnJalraVio, dailyTordLimit, dailyChatLimit, isUpdateReceiveDares, isUpdateReceiveChats, isUpdateShowMeOnJalraVio, is_daily_tord_limit_updated, is_daily_chat_limit_updated);
        return Result.success();
    }
}
