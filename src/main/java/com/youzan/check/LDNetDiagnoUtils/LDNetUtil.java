/*
 * Reads the active network through ConnectivityManager and reports whether it is connected and
 * which of the three type constants it matches.
 */
package com.youzan.check.LDNetDiagnoUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state, for the diagnosis.
 */
public final class LDNetUtil {

    public static final String NETWORKTYPE_INVALID = "UNKNOWN";
    public static final String NETWORKTYPE_WIFI = "WIFI";
    public static final String NETWORKTYPE_MOBILE = "MOBILE";

    private LDNetUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        // No context or no connectivity service count as no network, so both public methods then
        // answer not connected or UNKNOWN.
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** WIFI, MOBILE or UNKNOWN. */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected is UNKNOWN, as is any type other than Wi-Fi
        // or mobile, e.g. Ethernet.
        if (info == null || !info.isConnected()) {
            return NETWORKTYPE_INVALID;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORKTYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORKTYPE_MOBILE;
        }
        return NETWORKTYPE_INVALID;
    }
}
