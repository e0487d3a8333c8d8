// Stand-in for the Sina Weibo SDK (not served; a sharing service): holds the app's AuthInfo once installed.
package com.sina.weibo.sdk;

import android.content.Context;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.utils.WbUtils;

public class WbSdk {
    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        if (authInfo == null) {
            throw new IllegalArgumentException("authInfo must not be null.");
        }
        sAuthInfo = authInfo;
    }

    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }

    public static boolean isInstalled() {
        return sAuthInfo != null;
    }

    public static boolean isWbInstall(Context context) {
        return WbUtils.isWeiboInstall(context);
    }
}
