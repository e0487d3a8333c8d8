package com.youzan.mobile.zannet;

import com.youzan.mobile.remote.interceptor.ServerInterceptor;
import com.youzan.mobile.zannet.interceptor.HeaderInterceptor;
import com.youzan.mobile.zannet.interceptor.ReleaseInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit of one base URL with the factory's settings: its timeout and cookie jar,
 * the common headers, the error check of each answer, Gson bodies and Rx (1 and 2) calls. The
 * requests go to the app's server setting when one is set.
 */
final class RetrofitProvider {

    private RetrofitProvider() {
    }

    static Retrofit createRetrofit(String baseUrl) {
        NetServiceFactory factory = NetServiceFactory.getInstance();
        long timeout = factory.getTimeout() == null ? 3_000 : factory.getTimeout();
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new ReleaseInterceptor())
                .addInterceptor(new ServerInterceptor());
        if (factory.getCookieJar() != null) {
            client.cookieJar(factory.getCookieJar());
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
