/*
 * Builds Retrofit service proxies on one OkHttpClient and one Retrofit instance, both created on
 * first use and kept in static fields for every later call. createService triggers buildRetrofit,
 * which triggers buildOkHttpClient; after that each call only makes a new proxy. Response bodies
 * are parsed by a lenient Gson, and service methods may return RxJava Observables.
 */
package com.youzan.bizperm.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.youzan.mobile.remote.interceptor.ServerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtil {
    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;
    public static final MediaType jsonMediaType = MediaType.parse("application/json;charset=utf-8");

    public static <T> T createService(final Class<T> serviceClass) {
        // The base URL is fixed at first build, and relative paths in service annotations resolve
        // against it.
        retrofit = retrofit != null ? retrofit : buildRetrofit("https://api.example/api/oauthentry/");
        return retrofit.create(serviceClass);
    }

    private static Retrofit buildRetrofit(final String baseUrl) {
        final Gson gson = new GsonBuilder().setLenient().create();
        okHttpClient = okHttpClient != null ? okHttpClient : buildOkHttpClient();
        return new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(baseUrl).build();
    }

    private static OkHttpClient buildOkHttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.retryOnConnectionFailure(true).connectTimeout(5L, TimeUnit.SECONDS).addInterceptor(new ServerInterceptor());
        return builder.build();
    }
}
