package com.youzan.x5web;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import okhttp3.Cookie;

/**
 * The X5 web view's stored state: its cookies.
 */
public final class StorageManager {

    private StorageManager() {
    }

    public static final class Manager {

        private Manager() {
        }

        /** Puts the cookie into the X5 cookie store for its domain, as the pages will send it. */
        public static void setCookie(Context context, Cookie cookie) {
            if (context == null || cookie == null) {
                return;
            }
            CookieSyncManager.createInstance(context.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String domain = cookie.domain();
            cookieManager.setCookie(domain, cookie.toString());
            cookieManager.flush();
        }
    }
}
