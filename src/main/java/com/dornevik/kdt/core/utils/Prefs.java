/*
 * Wraps SharedPreferences with a typed put that picks the editor method from the value's runtime
 * type, plus a few readers. Two shared instances are built when the class is first used: one over
 * the default preferences and one over the private file named by FileName.DEFAULT_PREFS. Both take
 * the application from BaseApplicationLike.instance(), which must return a usable application
 * before Prefs is first touched. Writes use apply, so they show in reads at once and reach disk
 * later.
 */
package com.dornevik.kdt.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dornevik.kdt.core.base.BaseApplicationLike;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class Prefs {
    private static final Prefs defaultPrefs = new Prefs(PreferenceManager.getDefaultSharedPreferences(BaseApplicationLike.instance().getApplication()));
    private static final Prefs appPrefs = new Prefs(BaseApplicationLike.instance().getApplication().getSharedPreferences(FileName.DEFAULT_PREFS.getFileName(), Context.MODE_PRIVATE));

    private SharedPreferences preferences;

    public Prefs(SharedPreferences prefs) {
        preferences = prefs;
    }

    public static Prefs getDefaultPrefs() {
        return defaultPrefs;
    }

    /** Same as {@link #getDefaultPrefs()}. */
    public static Prefs getInstance() {
        return defaultPrefs;
    }

    /** The string set stored under the key in the default preferences (empty when none). */
    public Set<String> getStringSetFromDefault(String key) {
        // This and putStringSetToDefault always act on defaultPrefs, whatever instance they are
        // called on, so appPrefs.putStringSetToDefault writes to the default file.
        return defaultPrefs.getStringSet(key);
    }

    /** Stores the string set under the key in the default preferences. */
    public void putStringSetToDefault(String key, Set<String> values) {
        defaultPrefs.put(key, values);
    }

    public static Prefs getAppPrefs() {
        return appPrefs;
    }

    public void put(String key, Object value) {

        // A null or empty key writes nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }


        SharedPreferences.Editor editor = preferences.edit();

        // A value of any other type, such as Double, or a null value matches no branch. The apply
        // below then commits an edit with no changes, and the key keeps its old value.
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
            editor.putString(key, value.toString());
        } else if (value instanceof Date) {
            // This is java.util.Date (subclasses included), stored as epoch milliseconds.
            editor.putLong(key, ((Date) value).getTime());
        } else if (value instanceof Set) {
            // The cast is unchecked, so the set must hold only strings.
            editor.putStringSet(key, (Set<String>) value);
        }

        editor.apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public Set<String> getStringSet(String key) {
        // A missing key gives a new empty HashSet.
        return preferences.getStringSet(key, new HashSet<>());
    }

    public enum FileName {
        DEFAULT_PREFS("com.youzan.canyin.App.PREFS");

        private String fileName;

        FileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
