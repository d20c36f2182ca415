/*
 * Turns a timer length in seconds into a localized phrase by choosing the largest unit that fits,
 * dividing down with integer division, and passing the count to Android plural resources.
 */
package com.jalravio.utils;

import android.content.Context;

import com.jalravio.R;

/**
 * Words for a disappearing-message timer.
 */
public class ExpirationUtil {

    /**
     * The timer in its largest whole unit ("30 seconds", "5 minutes", "1 hour", "2 days",
     * "1 week"); 0 or less means the timer is off.
     */
    public static String getExpirationDisplayValue(Context context, int expirationTime) {
        if (expirationTime <= 0) {
            return context.getString(R.string.core_expiration_off);
        } else if (expirationTime < 60) {
            // The count goes in twice: once to pick the plural form, once as the format argument.
            return context.getResources().getQuantityString(R.plurals.core_expiration_seconds, expirationTime, expirationTime);
        } else if (expirationTime < 60 * 60) {
            // Integer division truncates, so 119 seconds reads as 1 minute and 3599 as 59 minutes.
            int minutes = expirationTime / 60;
            return context.getResources().getQuantityString(R.plurals.core_expiration_minutes, minutes, minutes);
        } else if (expirationTime < 24 * 60 * 60) {
            int hours = expirationTime / (60 * 60);
            return context.getResources().getQuantityString(R.plurals.core_expiration_hours, hours, hours);
        } else if (expirationTime < 7 * 24 * 60 * 60) {
            int days = expirationTime / (24 * 60 * 60);
            return context.getResources().getQuantityString(R.plurals.core_expiration_days, days, days);
        }
        // Every value from 604800 seconds up lands here with no larger unit, so 1209599 seconds
        // reads as 1 week.
        int weeks = expirationTime / (7 * 24 * 60 * 60);
        return context.getResources().getQuantityString(R.plurals.core_expiration_weeks, weeks, weeks);
    }
}
