// Stand-in for OPPO push (com.coloros.mcssdk, not served): registration with the OPPO push service, which is
// not on this host: registering answers with code -2 (service unavailable) and no register id.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    /** The response code for a device without the OPPO push service. */
    public static final int CODE_SERVICE_UNAVAILABLE = -2;
    private static final PushManager INSTANCE = new PushManager();
    private String registerID;
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onRegister(CODE_SERVICE_UNAVAILABLE, "OPPO push service not available for " + context.getPackageName());
        }
    }

    public String getRegisterID() {
        return registerID;
    }

    public void unRegister() {
        registerID = null;
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }
}
