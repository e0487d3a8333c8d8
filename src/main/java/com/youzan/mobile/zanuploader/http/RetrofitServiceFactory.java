/*
 * Builds Retrofit service proxies that decode JSON with Gson and return RxJava 1 observables for a
 * given OkHttp client and base URL. It also has shortcuts for the upload API and the token
 * service.
 */
package com.youzan.mobile.zanuploader.http;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceFactory {

    /**
     * Shared by every call; each call overwrites the base URL and client before building, so those
     * two always come from the current arguments.
     */
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

    public static <S> S createService(Class<S> serviceClass, OkHttpClient client, String baseUrl) {
        return retrofitBuilder
                .baseUrl(baseUrl)
                .client(client)
                .build()
                .create(serviceClass);
    }

    public static QiniuUploadApi createQiniuUploadApi(OkHttpClient client) {
        // Retrofit needs the base URL to end in a slash; an @Url argument that is a full URL
        // replaces it.
        return RetrofitServiceFactory.createService(QiniuUploadApi.class, client, "https://up.qbox.me/");

    }

    public static CarmenTokenService createCarmenTokenService(OkHttpClient client) {
        return RetrofitServiceFactory.createService(CarmenTokenService.class, client, "https://gateway.example/gw/oauthentry/");

    }
}
