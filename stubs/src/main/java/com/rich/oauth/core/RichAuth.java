// Stand-in for the RichAuth one-key login SDK (com.rich.oauth, not served; a sign-in service). The carriers'
// sign-in gateways cannot be reached here, so pre-login and login answer "not available" (after checking that
// init was called and a SIM is present); the answer comes on the main thread like the SDK's.
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

public class RichAuth {
    private static final RichAuth INSTANCE = new RichAuth();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;

    private RichAuth() {
    }

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
        this.appId = appId;
    }

    private String unavailableReason(Context context) {
        if (appId == null || appId.isEmpty()) {
            return "RichAuth is not initialized";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return "no SIM card";
        }
        return "one-key login is not available: the carrier gateway cannot be reached";
    }

    public void preLogin(Activity activity, final PreLoginCallback callback) {
        final String reason = unavailableReason(activity);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreLoginFailure(reason);
            }
        });
    }

    public void login(Activity activity, final TokenCallback callback, UIConfigBuild uiConfig) {
        final String reason = unavailableReason(activity);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTokenFailureResult(reason);
            }
        });
    }

    /** Closes the SDK's sign-in page; none is open in this stand-in. */
    public void closeOauthLoginPage() {
    }
}
