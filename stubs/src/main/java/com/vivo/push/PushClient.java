// Stand-in for vivo push (com.vivo.push, not served): the vivo push client. The vivo push service is not on
// this host: turning push on or off reports state 101 ("system not supported") and there is no reg id.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** The state vivo reports on devices without its push service. */
    public static final int STATE_NOT_SUPPORTED = 101;
    private static PushClient instance;
    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void checkManifest() {
    }

    public void initialize() {
        initialized = true;
    }

    public boolean isSupport() {
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    public String getRegId() {
        return null;
    }
}
