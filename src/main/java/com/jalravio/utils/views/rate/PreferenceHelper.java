package com.jalravio.utils.views.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the rate prompt remembers: when the app was first opened, how often it was opened, when the
 * user chose "later", and whether the prompt may still be shown.
 */
public final class PreferenceHelper {

    private static final String PREF_FILE_NAME = "android_rate_pref_file";
    private static final String PREF_KEY_INSTALL_DATE = "android_rate_install_date";
    private static final String PREF_KEY_LAUNCH_TIMES = "android_rate_launch_times";
    private static final String PREF_KEY_IS_AGREE_SHOW_DIALOG = "android_rate_is_agree_show_dialog";
    private static final String PREF_KEY_REMIND_INTERVAL = "android_rate_remind_interval";

    private PreferenceHelper() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * False once the user has rated or declined for good.
     */
    public static boolean getIsAgreeShowDialog(Context context) {
        return getPreferences(context).getBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, true);
    }

    static void setAgreeShowDialog(Context context, boolean isAgree) {
        getPreferences(context).edit().putBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, isAgree).apply();
    }

    static long getInstallDate(Context context) {
        return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0);
    }

    static int getLaunchTimes(Context context) {
        return getPreferences(context).getInt(PREF_KEY_LAUNCH_TIMES, 0);
    }

    static long getRemindInterval(Context context) {
        return getPreferences(context).getLong(PREF_KEY_REMIND_INTERVAL, 0);
    }

    static void setRemindInterval(Context context) {
        getPreferences(context).edit().putLong(PREF_KEY_REMIND_INTERVAL, System.currentTimeMillis()).apply();
    }

    /**
     * Records the first launch's time once, and counts every launch.
     */
    static void recordLaunch(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.getLong(PREF_KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(PREF_KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(PREF_KEY_LAUNCH_TIMES, preferences.getInt(PREF_KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }
}
