package com.jalravio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalravio.app.DareApp;

/**
 * The app's settings store: one SharedPreferences file, read and written through static
 * getX(key, default) / putX(key, value) calls. Writes are applied asynchronously; reads see them at
 * once because SharedPreferences keeps the values in memory.
 */
public class Prefs {

    /**
     * Asked of the current application each time (the framework keeps the instance), so a new
     * application object never reads an old one's file.
     */
    private static SharedPreferences getPreferences() {
        Context context = DareApp.getInstance();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    /**
     * SharedPreferences has no double, so the value is kept as the long holding its bits.
     */
    public static double getDouble(String key, double defValue) {
        if (!getPreferences().contains(key)) {
            return defValue;
        }
        return Double.longBitsToDouble(getPreferences().getLong(key, 0));
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void putDouble(String key, double value) {
        getPreferences().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * Removes every stored value.
     */
    public static void clear() {
        getPreferences().edit().clear().apply();
    }
}
