/*
 * Pushes the user's changed search and display preferences to the server. doWork reads each value
 * and a matching update flag from the work input. updateSettings then adds a parameter only for
 * values whose flag is set, and skips the request entirely when no flag is set. The request is
 * synchronous, its failure callback does nothing, and the worker always reports success.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSettingsJobService extends Worker {

    public UpdateSettingsJobService(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Each value is paired with a boolean flag in the same order, and a value is sent only when
     * its flag is true. This lets a caller update one preference without overwriting the others
     * with defaults.
     */
    private void updateSettings(final String preferenceShowGenders, final String preferenceShowPersonalities, final int preferenceMaximumDistance, final int preferenceMinimumAge, final int preferenceMaximumAge, final int preferenceShowMeOnJalraVio, final int preferenceMeasurement, final String locationsArrayList, final int alwaysShowNSFW, final int showPaidDoms, boolean isUpdateShowGender, boolean isUpdateShowPersonalities, boolean isUpdateMaximumDistance, boolean isUpdateMinimumAge, boolean isUpdateMaximumAge, boolean isUpdateShowMeOnJalraVio, boolean isUpdateMeasurementDistance, boolean isUpdateLocations, boolean isUpdateAlwaysShowNSFW, boolean isShowPaidDomsUpdated) {

        try {
            RequestParams params = new RequestParams();
            params.add("action", "updateSettings");
            params.add("userKey", Prefs.getString("userKey", null));
            // A fixed version code is sent with every request regardless of the installed build.
            params.add("appVersionCode", String.valueOf(471));
            params.add("appKey", "YOUR_APP_KEY");

            // Becomes true as soon as any flag is set, and is the only thing that decides whether
            // a request is made.
            boolean proceedToUpdate = false;
            if (isUpdateShowGender) {
                proceedToUpdate = true;
                params.add("preferenceShowGenders", preferenceShowGenders);
            }
            if (isUpdateShowPersonalities) {
                proceedToUpdate = true;
                params.add("preferenceShowPersonalities", preferenceShowPersonalities);
            }
            if (isUpdateMaximumDistance) {
                proceedToUpdate = true;
                params.add("preferenceMaximumDistance", String.valueOf(preferenceMaximumDistance));
            }
            if (isUpdateMinimumAge) {
                proceedToUpdate = true;
                params.add("preferenceMinimumAge", String.valueOf(preferenceMinimumAge));
            }
            if (isUpdateMaximumAge) {
                proceedToUpdate = true;
                params.add("preferenceMaximumAge", String.valueOf(preferenceMaximumAge));
            }
            if (isUpdateLocations) {
                proceedToUpdate = true;
                // The locations string is sent exactly as it was received from the input, which
                // may be null if the key was absent.
                params.add("preferenceLocations", locationsArrayList);
            }
            if (isUpdateShowMeOnJalraVio) {
                proceedToUpdate = true;
                params.add("preferenceShowMeOnJalraVio", String.valueOf(preferenceShowMeOnJalraVio));
            }
            if (isUpdateAlwaysShowNSFW) {
                proceedToUpdate = true;
                params.add("alwaysShowNSFW", String.valueOf(alwaysShowNSFW));
            }
            if (isShowPaidDomsUpdated) {
                proceedToUpdate = true;
                // The paid-doms value goes out under the parameter name
                // "preferenceShowProfileType", not under a name matching its input key.
                params.add("preferenceShowProfileType", String.valueOf(showPaidDoms));
            }
            if (isUpdateMeasurementDistance) {
                proceedToUpdate = true;
                params.add("preferenceMeasurement", String.valueOf(preferenceMeasurement));
            }

            // With no flags set the method returns before sending, so a work request carrying only
            // values changes nothing.
            if (!proceedToUpdate) {
                return;
            }

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(final String response) {

                }

                @Override
                public void onSuccess(final JSONObject response) {
                    try {
                        // The success value is read and then discarded; reading it means only a
                        // response without that key is recorded, through the catch below.
                        response.getInt("success");

                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public Result doWork() {

        // Missing string inputs come back as null and missing ints as 0. Input keys differ from
        // the server parameter names, for example "maximumDistance" is sent as
        // "preferenceMaximumDistance".
        final String preferenceShowGenders = getInputData().getString("preferenceShowGenders");
        final String preferenceShowPersonalities = getInputData().getString("preferenceShowPersonalities");
        final int preferenceMaximumDistance = getInputData().getInt("maximumDistance", 0);
        final int preferenceMinimumAge = getInputData().getInt("minimumAge", 0);
        final int preferenceMaximumAge = getInputData().getInt("maximumAge", 0);
        final int preferenceShowMeOnJalraVio = getInputData().getInt("showMeOnJalraVio", 0);
        final int preferenceMeasurementDistance = getInputData().getInt("measurementDistance", 0);
        final int preferenceAlwaysShowNSFW = getInputData().getInt("alwaysShowNSFW", 0);
        final int preferenceShowPaidDoms = getInputData().getInt("showPaidDoms", 0);
        final String locationObjectList = getInputData().getString("locations");

        Log.d("UpdateSetJobService", "locationObjectList == " + locationObjectList);
        // Every flag defaults to false, so the caller must set the flag for each value it wants
        // sent.
        boolean isUpdateShowGender = getInputData().getBoolean("is_update_show_gender", false);
        boolean isUpdateShowPersonalities = getInputData().getBoolean("is_update_show_personalities", false);
        boolean isUpdateMaximumDistance = getInputData().getBoolean("is_update_maximum_distance", false);
        boolean isUpdateMinimumAge = getInputData().getBoolean("is_update_minimum_age", false);
        boolean isUpdateMaximumAge = getInputData().getBoolean("is_update_maximum_age", false);
        // The show-me flag is read from the key "is_update_show_me_on_into_dare", so the caller
        // has to use exactly that key.
        boolean isUpdateShowMeOnJalraVio = getInputData().getBoolean("is_update_show_me_on_into_dare", false);
        boolean isUpdateMeasurementDistance = getInputData().getBoolean("is_update_measurement_distance", false);
        boolean isUpdateLocations = getInputData().getBoolean("is_update_locations", false);
        boolean isUpdateAlwaysShowNSFW = getInputData().getBoolean("is_update_always_show_nsfw", false);
        boolean isShowPaidDomsUpdated = getInputData().getBoolean("is_show_paid_doms_updated", false);

        updateSettings(preferenceShowGenders, preferenceShowPersonalities, preferenceMaximumDistance, preferenceMinimumAge, preferenceMaximumAge, preferenceShowMeOnJalraVio, preferenceMeasurementDistance, locationObjectList, preferenceAlwaysShowNSFW, preferenceShowPaidDoms, isUpdateShowGender, isUpdateShowPersonalities, isUpdateMaximumDistance, isUpdateMinimumAge, isUpdateMaximumAge, isUpdateShowMeOnJalraVio, isUpdateMeasurementDistance, isUpdateLocations, isUpdateAlwaysShowNSFW, isShowPaidDomsUpdated);
        // Success is returned even when no request was sent or the request failed.
        return Result.success();
    }
}
