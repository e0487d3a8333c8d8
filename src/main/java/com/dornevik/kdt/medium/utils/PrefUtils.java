/*
 * Wraps a SharedPreferences with a type-switching writer and thin typed readers. There are two
 * shared instances: the application's default preferences from CoreSupport, and the store from
 * AppUtil.getSharedPreferences3. Both are built in static initializers, so those sources must be
 * ready before the class is first used. getInstance and getDefault return the first instance;
 * getApp and getAppInstance return the second.
 */
package com.dornevik.kdt.medium.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dornevik.kdt.medium.app.AppUtil;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport;

import java.util.Date;
import java.util.Set;

import org.json.JSONObject;

public class PrefUtils {
    private final static PrefUtils defaultInstance =
            new PrefUtils(PreferenceManager.getDefaultSharedPreferences(CoreSupport.getSupport(IApplicationSupport.class).getApplication()));
    private final static PrefUtils appInstance =
            new PrefUtils(AppUtil.getSharedPreferences3());
    private SharedPreferences preferences;

    public PrefUtils(SharedPreferences defPreferences) {
        preferences = defPreferences;
    }

    public static PrefUtils getDefault() {
        return defaultInstance;
    }

    /**
     * Same instance as {@link #getDefault()}: the default shared preferences.
     */
    public static PrefUtils getInstance() {
        return getDefault();
    }

    /** Same as {@link #getApp()}. */
    public static PrefUtils getAppInstance() {
        return getApp();
    }

    public static PrefUtils getApp() {
        return appInstance;
    }

    public SharedPreferences getPreferences() {
        return this.preferences;
    }

    /**
     * apply writes to the in-memory map at once and to disk in the background, so a read right
     * after sees the new value even if disk lags.
     */
    public void putValue(String key, Object value) {
        // A null or empty key is ignored and nothing is written.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // A value of any unlisted type, including null, still commits an empty edit, leaving the
        // key unchanged. Example: putValue(k, 3) stores an int, so a later getLong(k, 0) throws
        // ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof JSONObject) {
            // A JSONObject is stored as its JSON text and a Date as epoch milliseconds, so they
            // are read back with getString and getLong.
            editor.putString(key, value.toString());
        } else if (value instanceof Date) {
            editor.putLong(key, ((Date) value).getTime());
        } else if (value instanceof Set) {
            // The Set is taken as a set of Strings, which is the only element type
            // SharedPreferences stores.
            editor.putStringSet(key, (Set<String>) value);
        }
        editor.apply();
    }

    /**
     * Same as {@link #putValue(String, Object)}.
     */
    public void put(String key, Object value) {
        putValue(key, value);
    }

    public String getStringOrEmpty(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /** The stored text, or "" when none; same as {@link #getStringOrEmpty(String)}. */
    public String getString(String key) {
        return getStringOrEmpty(key);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
