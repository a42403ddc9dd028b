/*
 * Getters and setters over one private SharedPreferences file, looked up again on every call
 * through BaseApp.context(), so BaseApp.onCreate must have run before any call. Each put uses
 * apply: later gets in the process see the value at once, while the write to disk happens in the
 * background. Each get returns the given default when the key is absent.
 */
package com.dorrotix.ddw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrotix.ddw.constant.Constants;
import com.quarinor.commons.BaseApp;

/**
 * The app's settings, in the preferences file Constants.SHARED_PREFERENCES_NAME.
 */
public class PrefUtils {

    private static SharedPreferences prefs() {
        // BaseApp.context() is null before BaseApp.onCreate, so a call made earlier fails here
        // with a NullPointerException.
        return BaseApp.context().getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        // A key stored with one type and read with another, for example putLong and then
        // getString, throws ClassCastException.
        return prefs().getString(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putInteger(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
