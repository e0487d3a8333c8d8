/*
 * A process-wide singleton holding a Context. getContext returns null until init has been called.
 */
package com.youzan.mobile.zanlog.util;

import android.content.Context;

/**
 * Holds the application context for the logger's network checks.
 */
public final class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private Context context;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Stores the application context rather than the caller's context, so no activity is kept
        // alive.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
