package com.youzan.mobile.remote;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances of the gateway: ZanRemote's HTTP client, Gson bodies, and services
 * that return RxJava 1 or RxJava 2 observables.
 */
public class ServiceFactory {

    private static final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();

    /**
     * A new Retrofit for the base URL, on the current ZanRemote client.
     */
    public static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .client(ZanRemote.getHttpClient())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The shared Retrofit for the base URL; built again once ZanRemote's client has been replaced,
     * so interceptors added later apply.
     */
    public static Retrofit getRetrofit(String baseUrl) {
        OkHttpClient client = ZanRemote.getHttpClient();
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null || retrofit.callFactory() != client) {
            retrofit = createRetrofit(baseUrl);
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * A service on ZanRemote's base URL.
     */
    public static <T> T createService(Class<T> clazz) {
        return getRetrofit(ZanRemote.getBaseUrl()).create(clazz);
    }

    public static <T> T create(Class<T> clazz) {
        return createService(clazz);
    }
}
