/*
 * Wraps one private SharedPreferences file per name and hands out one shared instance per name
 * from a static map that is filled on demand. init must run before getInstance, because init sets
 * the context and creates the map that getInstance reads. Writes are queued on the instance's own
 * single-thread executor and committed there, so writes to one name apply in call order off the
 * caller's thread, while writes to different names have no order between them. Reads go straight
 * to the preferences and return the default on any exception.
 */
package com.mobile.youzan.zcpconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZWeexSharedPreferencesManager {
    /**
     * Each instance has one worker thread, so a value that is put and then read at once may not
     * show until its queued commit has run.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    SharedPreferences preferences;
    static Context context;
    static Map<String, ZWeexSharedPreferencesManager> managers;

    private ZWeexSharedPreferencesManager(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        ZWeexSharedPreferencesManager.context = context;
        managers = new HashMap<>();
    }

    /**
     * Synchronized so that two callers asking for the same new name get one instance, not two with
     * separate executors.
     */
    public static synchronized ZWeexSharedPreferencesManager getInstance(String name) {
        ZWeexSharedPreferencesManager manager = null;
        if(managers.containsKey(name)) {
            manager = managers.get(name);
        }
        if(manager == null) {
            manager = new ZWeexSharedPreferencesManager(context, name);
            managers.put(name, manager);
        }
        return manager;
    }

    public void putBoolean(final String key, final boolean value) {
        if(!executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(key, value);
                    editor.commit();
                }
            });
        }
    }

    public void putString(final String key, final String value) {
        if(!executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(key, value);
                    editor.commit();
                }
            });
        }
    }

    /**
     * A key stored with another type makes getString throw ClassCastException, which is caught
     * here and yields the default.
     */
    public String getString(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
