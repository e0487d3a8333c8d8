// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk, not served): registration with Xiaomi's push service.
// That service is not reachable here, so registering records the app's credentials but yields no reg id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNREGISTER = "unregister";

    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appID, String appKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("app_id", appID).putString("app_key", appKey).apply();
        Logger.log("registerPush for app " + appID + ": Xiaomi push service not reachable, no reg id");
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        Logger.log("unregisterPush");
    }

    /** The reg id the push service gave this app; none here. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("reg_id", null);
    }
}
