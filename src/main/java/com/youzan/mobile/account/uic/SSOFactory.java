/*
 * Hands out Retrofit service proxies bound to the SSO base URL. It builds the shared Retrofit
 * instance on the first create call and reuses it for every later one.
 */
package com.youzan.mobile.account.uic;

import com.youzan.mobile.remote.ServiceFactory;

import retrofit2.Retrofit;

/**
 * SSO服务工厂
 */
public class SSOFactory {

    private static final String SSO_URL = "https://sso.example/";

    private static Retrofit retrofit;

    /**
     * 返回一个SSO体系的服务
     *
     * @return 服务实例
     */
    public static <T> T create(Class<T> c) {
        if (retrofit == null) {
            retrofit = ServiceFactory.createRetrofit(SSO_URL);
        }
        return retrofit.create(c);
    }
}
