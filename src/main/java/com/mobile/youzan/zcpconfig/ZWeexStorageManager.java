/*
 * Keeps a small in-memory LRU cache per preferences name in front of
 * ZWeexSharedPreferencesManager. A save writes the cache at once and queues the persistent write,
 * so a read right after a save is served from the cache even before the commit lands. A read
 * checks the cache first; on a miss it reads the preferences file and caches what it got, defaults
 * included. init must be called first, and it also initialises the preferences manager.
 */
package com.mobile.youzan.zcpconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class ZWeexStorageManager {
    private static Context context;
    private static Map<String, LruCache<String, Object>> caches;
    /**
     * LruCache counts each entry as size one here, so each name keeps its 20 most recently used
     * keys.
     */
    private static int maxCacheSize = 20;

    public static void init(Context appContext) {
        context = appContext;
        ZWeexSharedPreferencesManager.init(context);
        caches = new HashMap<>();
    }

    public static void cacheBoolean(String name, String key, boolean value) {
        try {
            if(!caches.containsKey(name) && caches.get(name) == null) {
                caches.put(name, new LruCache<String, Object>(maxCacheSize));
            }

            if(caches.get(name) != null) {
                caches.get(name).put(key, Boolean.valueOf(value));
            }
        } catch (Exception e) {
            // Exceptions here, such as the one thrown when init has not run and caches is null,
            // are swallowed; only those with a message are logged.
            if(TextUtils.isEmpty(e.getMessage())) {
                return;
            }
            Log.e("SHStorageManager", e.getMessage());
        }

    }

    public static void saveBoolean(String name, String key, boolean value) {
        cacheBoolean(name, key, value);
        ZWeexSharedPreferencesManager.getInstance(name).putBoolean(key, value);
    }

    public static void cacheValue(String name, String key, Object value) {
        try {
            if(!caches.containsKey(name) && caches.get(name) == null) {
                caches.put(name, new LruCache<String, Object>(maxCacheSize));
            }

            // LruCache rejects null values, so a null value is never cached.
            if(value != null && caches.get(name) != null) {
                caches.get(name).put(key, value);
            }
        } catch (Exception e) {
            if(TextUtils.isEmpty(e.getMessage())) {
                return;
            }
            Log.e("SHStorageManager", e.getMessage());
        }

    }

    public static void saveString(String name, String key, String value) {
        cacheValue(name, key, value);
        ZWeexSharedPreferencesManager.getInstance(name).putString(key, value);
    }

    public static String getString(String name, String key, String defaultValue) {
        if(TextUtils.isEmpty(name)) {
            return defaultValue;
        } else if(TextUtils.isEmpty(key)) {
            return defaultValue;
        } else {
            Object cached = getCached(name, key);
            if(cached == null) {
                // With a null default and a missing key, "" is read, cached and returned, so later
                // calls with any default also get "" from the cache.
                String fallback = defaultValue == null?"":defaultValue;
                String stored = ZWeexSharedPreferencesManager.getInstance(name).getString(key, fallback);
                cacheValue(name, key, stored);
                return stored;
            } else {
                // A cached value of another type, for example a Boolean stored under the same key,
                // yields the caller's default.
                return cached instanceof String?(String)cached:defaultValue;
            }
        }
    }

    public static boolean getBoolean(String name, String key, boolean defaultValue) {
        if(TextUtils.isEmpty(name)) {
            return defaultValue;
        } else if(TextUtils.isEmpty(key)) {
            return defaultValue;
        } else {
            Object cached = getCached(name, key);
            if(cached == null) {
                // The default is cached as well: a first call with default true on a missing key
                // caches true, so a later call with default false still returns true.
                boolean stored = ZWeexSharedPreferencesManager.getInstance(name).getBoolean(key, defaultValue);
                cacheBoolean(name, key, stored);
                return stored;
            } else {
                return cached instanceof Boolean?((Boolean)cached).booleanValue():defaultValue;
            }
        }
    }

    /**
     * Returns null when init has not run, when the name has no cache yet, or when the key is
     * absent; a hit also marks the key as most recently used.
     */
    private static Object getCached(String name, String key) {
        if(caches == null) {
            return null;
        } else {
            try {
                if(!caches.containsKey(name)) {
                    return null;
                } else if(caches.get(name) == null) {
                    return null;
                } else {
                    Object value = caches.get(name).get(key);
                    return value;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
