package com.youzan.weex.storate;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands data back to the Weex page below: a native screen puts a key and its params before it
 * finishes, and the page's render (ZWeexRender) fires them as a global event named by the key
 * when the page appears again, then clears them. One pending entry at a time, in memory.
 */
public class ZParamStorage {

    private static ZParamStorage instance;

    private String key;
    private Map<String, Object> params;

    private ZParamStorage() {
    }

    /** The context is not kept; the store lives for the process. */
    public static synchronized ZParamStorage getInstance(Context context) {
        if (instance == null) {
            instance = new ZParamStorage();
        }
        return instance;
    }

    /** Replaces any pending entry. */
    public synchronized void put(String key, Map<String, ?> params) {
        this.key = key;
        this.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
    }

    public synchronized String getKey() {
        return key;
    }

    public synchronized Map<String, Object> getParams() {
        return params == null ? new HashMap<String, Object>() : params;
    }

    public synchronized void clear() {
        key = null;
        params = null;
    }
}
