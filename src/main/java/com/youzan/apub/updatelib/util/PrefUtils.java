/*
 * Wraps one private SharedPreferences file with typed getters and setters; every instance opens
 * the same named file, so a value written through one is read through any other.
 */
package com.youzan.apub.updatelib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The updater's own settings file.
 */
public class PrefUtils {

    private static final String NAME = "apub_updatelib";

    private final SharedPreferences prefs;

    public PrefUtils(Context context) {
        // Using the application context means no Activity passed in is held.
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background and reports no failure.
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
