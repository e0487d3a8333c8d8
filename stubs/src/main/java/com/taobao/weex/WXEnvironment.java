// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the engine's process-wide settings.
package com.taobao.weex;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    public static Application sApplication;
    /** Set by the dev tools scanner: the devtool proxy to debug against. */
    public static String sRemoteDebugProxyUrl = "";
    public static boolean sRemoteDebugMode = false;
    public static boolean sDebugMode = false;

    private static final Map<String, String> options = new HashMap<>();

    public static void addCustomOptions(String key, String value) {
        options.put(key, value);
    }

    public static Map<String, String> getCustomOptions() {
        return options;
    }
}
