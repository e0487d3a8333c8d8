// Stand-in for Meizu Flyme push (com.meizu.cloud.pushsdk, not served): registration with the Flyme push
// service. That service is not reachable here, so there is no push id.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "MzPushManager";
    private static final String PREFS = "mzpush_stand_in";

    public static void register(Context context, String appId, String appKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("app_id", appId).putString("app_key", appKey).apply();
        Log.i(TAG, "register app " + appId + ": Flyme push service not reachable, no push id");
    }

    public static void unRegister(Context context, String appId, String appKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static String getPushId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("push_id", null);
    }
}
