package com.youzan.mobile.remote;

import android.text.TextUtils;

/**
 * Services of the Carmen gateway: {@link #createService} for calls with the user's access token
 * (oauthentry), {@link #createEntryService} for calls made before sign-in (entry), and
 * {@link #createOAuthEntryService} for the open API's oauthentry.
 * <p>
 * The server: the hosts below stay as written; setting the system property {@value #SERVER_PROPERTY}
 * (or calling {@link #setServerUrl}) to a base such as {@code http://localhost:8080/} sends every
 * request made through ZanRemote's client to that server instead, keeping each request's path and
 * query (see {@link com.youzan.mobile.remote.interceptor.ServerInterceptor}).
 */
public class CarmenServiceFactory {

    public static final String SERVER_PROPERTY = "kdt.server";

    public static final String CARMEN_URL = "https://gateway.example/gw/oauthentry/";
    public static final String ENTRY_URL = "https://gateway.example/gw/entry/";
    public static final String OAUTH_ENTRY_URL = "https://gateway.example/api/oauthentry/";

    private static volatile String serverUrl;

    /**
     * The server every request goes to, or null to use the hosts the requests name.
     */
    public static String getServerUrl() {
        String url = serverUrl;
        if (TextUtils.isEmpty(url)) {
            url = System.getProperty(SERVER_PROPERTY);
        }
        return TextUtils.isEmpty(url) ? null : url;
    }

    /**
     * Points the app at a server (null or empty: back to the system property, else the hosts as
     * written).
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static <T> T createService(Class<T> clazz) {
        return ServiceFactory.getRetrofit(CARMEN_URL).create(clazz);
    }

    public static <T> T create(Class<T> clazz) {
        return createService(clazz);
    }

    public static <T> T carmen(Class<T> clazz) {
        return createService(clazz);
    }

    public static <T> T getProxy(Class<T> clazz) {
        return createService(clazz);
    }

    public static <T> T createEntryService(Class<T> clazz) {
        return ServiceFactory.getRetrofit(ENTRY_URL).create(clazz);
    }

    public static <T> T createOAuthEntryService(Class<T> clazz) {
        return ServiceFactory.getRetrofit(OAUTH_ENTRY_URL).create(clazz);
    }
}
