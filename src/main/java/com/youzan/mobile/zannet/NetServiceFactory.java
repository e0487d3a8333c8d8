/*
 * Process-wide holder of network settings (timeout, cookie jar, error-code map) and of the
 * application Context and response error parser, which the interceptors read through static
 * getters. The single instance is built lazily by the nested holder class. getRetrofit and
 * createRetrofit both pass the base URL on to RetrofitProvider, and nothing is cached here.
 */
package com.youzan.mobile.zannet;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Map;

import okhttp3.CookieJar;

import retrofit2.Retrofit;

/**
 * 封装的网络请求工厂类，用于生成 Retrofit
 */
public class NetServiceFactory {

    /**
     * 网络请求的超时时间，默认 3000
     */
    private int timeout = 3_000;
    /**
     * Static, so HeaderInterceptor and ReleaseInterceptor can read it without holding the factory
     * instance.
     */
    private static Context appContext;
    private static ResponseErrorParser errorParser;
    private CookieJar cookieJar;
    private Map<String, Integer> errorCodes;

    public static Context getAppContext() {
        return appContext;
    }

    //单一实例
    private static class FactoryHolder {
        @SuppressLint("StaticFieldLeak")
        private static final NetServiceFactory instance = new NetServiceFactory();
    }

    /**
     * @return 获取实例
     */
    public static NetServiceFactory getInstance() {
        return FactoryHolder.instance;
    }

    /**
     * 返回错误处理接口
     */
    public static ResponseErrorParser getErrorParser() {
        return errorParser;
    }

    public CookieJar getCookieJar() {
        return cookieJar;
    }

    public Map<String, Integer> getErrorCodes() {
        return errorCodes;
    }

    public Integer getTimeout() {
        return timeout;
    }

    private NetServiceFactory() {

    }

    /**
     * @param baseUrl 网络请求的 baseUrl
     * @return 返回对应的 Retrofit
     */
    private Retrofit buildRetrofit(String baseUrl) {
        return RetrofitProvider.createRetrofit(baseUrl);
    }


    public Retrofit getRetrofit(String baseUrl){
        return buildRetrofit(baseUrl);
    }

    /** Same as getRetrofit. */
    public Retrofit createRetrofit(String baseUrl) {
        return buildRetrofit(baseUrl);
    }

}
