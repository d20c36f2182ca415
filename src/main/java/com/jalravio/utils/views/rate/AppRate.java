/*
 * Decides from the counters stored by PreferenceHelper whether to prompt, and shows an AlertDialog
 * whose buttons write back to the same preferences. monitor must run on each start to count
 * launches and stamp the first one. showRateDialogIfMeetsConditions checks all four conditions
 * before it builds the dialog.
 */
package com.jalravio.utils.views.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;

/**
 * Asks the user to rate the app in the store. {@link #monitor()} counts launches; the prompt is
 * offered once the app has been installed for 10 days and opened 10 times, and again 1 day after
 * "later". Rating or "no, thanks" ends the prompts for good.
 */
public final class AppRate {

    private static final int INSTALL_DAYS = 10;
    private static final int LAUNCH_TIMES = 10;
    private static final int REMIND_DAYS = 1;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Context mContext;

    private AppRate(Context context) {
        // The application context is stored and used for the preference writes made by the dialog
        // buttons.
        mContext = context.getApplicationContext();
    }

    public static AppRate with(Context context) {
        return new AppRate(context);
    }

    /**
     * Call once per app start.
     */
    public void monitor() {
        PreferenceHelper.recordLaunch(mContext);
    }

    public static void showRateDialogIfMeetsConditions(Activity activity) {
        if (shouldShowRateDialog(activity)) {
            with(activity).showRateDialog(activity);
        }
    }

    private static boolean shouldShowRateDialog(Context context) {
        // An unset install date or remind time reads as 0, which passes its time check. For
        // example, with 10 launches over 10 days and no "later", the prompt shows.
        long now = System.currentTimeMillis();
        return PreferenceHelper.getIsAgreeShowDialog(context)
                && PreferenceHelper.getLaunchTimes(context) >= LAUNCH_TIMES
                && now - PreferenceHelper.getInstallDate(context) >= INSTALL_DAYS * DAY_MILLIS
                && now - PreferenceHelper.getRemindInterval(context) >= REMIND_DAYS * DAY_MILLIS;
    }

    public void showRateDialog(Activity activity) {
        // A finishing activity gets no dialog.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.into_rate_dialog_title)
                .setMessage(R.string.into_rate_dialog_message)
                .setPositiveButton(R.string.into_rate_dialog_ok, (dialog, which) -> {
                    // Prompts are switched off before the store is opened, even if no app can
                    // handle the link; that failure is only reported to Crashlytics.
                    PreferenceHelper.setAgreeShowDialog(mContext, false);
                    try {
                        activity.startActivity(IntentHelper.createIntentForGooglePlay(activity));
                    } catch (ActivityNotFoundException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                })
                .setNeutralButton(R.string.into_rate_dialog_later, (dialog, which) -> PreferenceHelper.setRemindInterval(mContext))
                .setNegativeButton(R.string.into_rate_dialog_no, (dialog, which) -> PreferenceHelper.setAgreeShowDialog(mContext, false))
                .show();
    }
}
