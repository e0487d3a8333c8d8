/*
 * Holds the single OkHttp client used for config requests. Every request first passes an
 * interceptor that puts the current access token into the query, then a server interceptor. The
 * first interceptor also wraps each response body so that it counts bytes, though it passes no
 * listener. Calls are asynchronous, and results go to the caller's Callback.
 */
package com.mobile.youzan.zcpconfig;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ZCPConfigRequest {

    private OkHttpClient client;

    /**
     * Built eagerly when the class loads.
     */
    private static ZCPConfigRequest instance = new ZCPConfigRequest();

    private ZCPConfigRequest() {

        OkHttpClient.Builder builder = new OkHttpClient
                .Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Read on every request, so a refreshed token applies to the next call.
                        String accessToken = ZConfigTokenCenter.INSTANCE.getToken();

                        Response originalResponse;

                        if (TextUtils.isEmpty(accessToken)) {
                            originalResponse = chain.proceed(chain.request());
                        } else {

                            Request request = chain.request();
                            // Any existing access_token parameters are replaced with the current
                            // token; for example, ?uri=a&access_token=old becomes
                            // ?uri=a&access_token=new.
                            HttpUrl url = request
                                    .url()
                                    .newBuilder()
                                    .removeAllQueryParameters("access_token")
                                    .build()
                                    .newBuilder()
                                    .addQueryParameter("access_token", accessToken)
                                    .build();

                            originalResponse = chain.proceed(request.newBuilder().url(url).build());
                        }
                        // 获取请求中设置的缓存策略
                        String cacheControl = chain.request().header("Cache-Control");
                        originalResponse.header("Cache-Control", cacheControl);
                        // The null listener means no progress is reported.
                        return originalResponse.newBuilder().body(new OkHttpResponseBody(originalResponse.body(), null)).build();
                    }
                });

        // Last, so the token interceptor sees the host as written (see ZanRemote).
        builder.addInterceptor(new com.youzan.mobile.remote.interceptor.ServerInterceptor());
        // Each phase may take up to 60 seconds.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        this.client = builder.build();
    }


    public static ZCPConfigRequest getInstance() {
        return instance;
    }

    /**
     * Enqueues the call, so the Callback runs on an OkHttp thread rather than the caller's.
     */
    public void get(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(callback);
    }

    public void postForm(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                // Every value must be non-null, because toString is called on it.
                builder.add(key, params.get(key).toString());
            }
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(callback);
    }

}
