package com.youzan.mobile.remote.interceptor;

import com.youzan.mobile.remote.CarmenServiceFactory;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Sends each request to the server set in {@link CarmenServiceFactory#getServerUrl()}, when one is
 * set: the scheme, host and port become the server's, the server's path is put in front of the
 * request's path, and the host the code named goes along in the header {@value #ORIGINAL_HOST}.
 * ZanRemote keeps it as the last interceptor, so the others still see the hosts as written.
 */
public class ServerInterceptor implements Interceptor {

    public static final String ORIGINAL_HOST = "X-Original-Host";

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = CarmenServiceFactory.getServerUrl();
        HttpUrl base = server == null ? null : HttpUrl.parse(server);
        if (base == null || request.url().host().equals(base.host()) && request.url().port() == base.port()) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();
        String basePath = base.encodedPath();
        if (basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }
        HttpUrl target = url.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath(basePath + url.encodedPath())
                .build();
        return chain.proceed(request.newBuilder()
                .url(target)
                .header(ORIGINAL_HOST, url.host())
                .build());
    }
}
