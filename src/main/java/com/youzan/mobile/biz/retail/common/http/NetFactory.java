/*
 * Creates Retrofit service proxies from the shared NetServiceFactory instance, keyed by base URL.
 */
package com.youzan.mobile.biz.retail.common.http;

import android.support.annotation.Nullable;

import com.youzan.mobile.zannet.NetServiceFactory;

public class NetFactory {
    public static <T> T createService(Class<T> t) {
        return createService(t, null);
    }

    /**
     * A null api falls back to the default gateway base URL, which is what the one-argument
     * overload always uses.
     */
    public static <T> T createService(Class<T> t, @Nullable String api) {
        if (api == null) {
            api = "https://api-gateway.example/gw/oauthentry/";
        }
        return NetServiceFactory.getInstance()
                .getRetrofit(api)
                .create(t);
    }
}
