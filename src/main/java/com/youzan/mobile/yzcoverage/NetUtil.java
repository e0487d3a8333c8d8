/*
 * Builds a Retrofit implementation of a service interface that converts bodies with Gson and can
 * return RxJava 2 types.
 */
package com.youzan.mobile.yzcoverage;

import android.support.annotation.NonNull;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

class NetUtil {
    public static <T> T createService(Class<T> tClass, @NonNull String baseUrl) {
        // A new OkHttpClient and Retrofit are built on every call, so services share nothing;
        // Retrofit rejects a baseUrl whose path does not end in a slash.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(tClass);
    }
}
