/*
 * Lazily builds one Retrofit for a fixed base URL on the first call, then creates every requested
 * service proxy from it.
 */
package com.youzan.mobile.remote;

import retrofit2.Retrofit;

public class OpenServiceFactory {

    private static Retrofit retrofit;

    public static <T> T createService(Class<T> clazz) {
        if (retrofit == null) {
            retrofit = ServiceFactory.createRetrofit(OpenServiceFactory.BASE_URL);
        }
        return retrofit.create(clazz);
    }

    private static final String BASE_URL = "https://open.example/api/oauthentry/";
}
