/*
 * Weex HTTP adapter that sends each request through a newly built OkHttp client with 60-second
 * connect, read and write timeouts. An interceptor swaps any access_token query parameter for
 * ZWeexManager's current token and wraps the response body to report read progress. POST requests
 * carry the paramMap as headers and a progress-reporting body. Every other method is sent as a
 * plain GET to the URL alone. Both paths map the result to a WXResponse and hand it to
 * httpListener.onHttpFinish on OkHttp's callback thread.
 */
package com.youzan.weex.extend.adapter;

import android.text.TextUtils;

import com.mobile.youzan.zcpconfig.OkHttpResponseBody;
import com.mobile.youzan.zcpconfig.OkHttpResponseListener;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.youzan.weex.ZWeexLog;
import com.youzan.weex.ZWeexManager;
import com.youzan.weex.extend.adapter.okhttp.OkHttpRequestBody;
import com.youzan.weex.extend.adapter.okhttp.listener.OkHttpRequestListener;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * == !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ==
 * == !!! 不要使用 !!! ==
 * == !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ==
 */
@Deprecated
public class YZOkHttpAdapter implements IWXHttpAdapter {
    @Override
    public void sendRequest(WXRequest wxRequest, final OnHttpListener httpListener) {

        // A null request or empty URL returns before onHttpStart, so the listener gets no
        // callbacks at all.
        if (wxRequest == null || TextUtils.isEmpty(wxRequest.url)) {
            return;
        } else if (httpListener != null) {
            httpListener.onHttpStart();
        }
        //上传进度监听，通过httpListener回传progress
        final OkHttpRequestListener requestListener = new OkHttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize, boolean done) {
                if (httpListener != null) {
                    httpListener.onHttpUploadProgress((int) bytesWritten);
                }
            }
        };
        //返回数据监听
        final OkHttpResponseListener responseListener = new OkHttpResponseListener() {
            @Override
            public void onProgress(long bytesRead, long totalSize, boolean done) {
                if (httpListener != null) {
                    httpListener.onHttpResponseProgress((int) bytesRead);
                }
            }
        };
        // A fresh client per call means no connection pool or settings are shared between
        // requests.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    //替换access_token参数、返回数据重新包装
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        String accessToken = ZWeexManager.getAccessToken();
                        Response originalResponse;
                        // Without a token the request goes out unchanged.
                        if (TextUtils.isEmpty(accessToken)) {
                            originalResponse = chain.proceed(chain.request());
                        } else {
                            Request originalRequest = chain.request();
                            // Removing every existing access_token before adding one leaves
                            // exactly one; e.g. ?a=1&access_token=old becomes
                            // ?a=1&access_token=new.
                            HttpUrl httpUrl = originalRequest.url()
                                    .newBuilder()
                                    .removeAllQueryParameters("access_token")
                                    .build()
                                    .newBuilder()
                                    .addQueryParameter("access_token", accessToken)
                                    .build();
                            originalResponse = chain.proceed(originalRequest
                                    .newBuilder()
                                    .url(httpUrl)
                                    .build());
                        }
                        // Both branches end here, so every response body reports read progress to
                        // responseListener, which forwards the bytes read to
                        // onHttpResponseProgress.
                        return originalResponse.newBuilder()
                                .body(new OkHttpResponseBody(originalResponse.body(), responseListener))
                                .build();
                    }
                });
        //超时配置
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);

        // The client is built after the timeouts are set, so it picks up all three.
        OkHttpClient okHttpClient = builder.build();
        //处理get和post请求
        if ("POST".equalsIgnoreCase(wxRequest.method)) {
            Request request = new Request.Builder()
                    .headers(buildHeaders(wxRequest))
                    .url(wxRequest.url)
                    .post(new OkHttpRequestBody(RequestBody.create(
                            MediaType.parse(wxRequest.body),
                            wxRequest.body), requestListener))
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    WXResponse response = new WXResponse();
                    response.errorCode = String.valueOf(-100);
                    response.statusCode = String.valueOf(-100);
                    response.errorMsg = e.getMessage();
                    // A throwing listener is logged here and does not stop the failure log below.
                    try {
                        if (httpListener != null) {
                            httpListener.onHttpFinish(response);
                        }
                    } catch (Exception ex) {
                        ZWeexLog.logException(ex);
                    }
                    ZWeexLog.error(wxRequest.url + "请求失败：" + e.getMessage());
                    ZWeexLog.logException(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    WXResponse wxResponse = new WXResponse();
                    String statusCode = String.valueOf(response.code());
                    wxResponse.statusCode = statusCode;
                    // Status 200 to 299 stores the raw body bytes; anything else, e.g. 404, puts
                    // the code in errorCode and the body text in errorMsg, leaving originalData
                    // unset.
                    if (isSuccessCode(Integer.parseInt(statusCode))) {
                        wxResponse.originalData = response.body().bytes();
                    } else {
                        wxResponse.errorCode = String.valueOf(response.code());
                        wxResponse.errorMsg = response.body().string();
                    }
                    // Any exception from the listener is logged and not rethrown into OkHttp.
                    try {
                        if (httpListener != null) {
                            httpListener.onHttpFinish(wxResponse);
                        }
                    } catch (Exception e) {
                        ZWeexLog.logException(e);
                    }
                }
            });
        } else {
            // Non-POST requests carry neither paramMap headers nor the body.
            Request request = new Request.Builder()
                    .url(wxRequest.url)
                    .build();
            // This callback mirrors the POST one.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    WXResponse response = new WXResponse();
                    response.errorCode = String.valueOf(-100);
                    response.statusCode = String.valueOf(-100);
                    response.errorMsg = e.getMessage();
                    try {
                        if (httpListener != null) {
                            httpListener.onHttpFinish(response);
                        }
                    } catch (Exception ex) {
                        ZWeexLog.logException(ex);
                    }
                    ZWeexLog.error(wxRequest.url + "请求失败：" + e.getMessage());
                    ZWeexLog.logException(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    WXResponse wxResponse = new WXResponse();
                    String statusCode = String.valueOf(response.code());
                    wxResponse.statusCode = statusCode;
                    if (isSuccessCode(Integer.parseInt(statusCode))) {
                        wxResponse.originalData = response.body().bytes();
                    } else {
                        wxResponse.errorCode = String.valueOf(response.code());
                        wxResponse.errorMsg = response.body().string();
                    }
                    try {
                        if (httpListener != null) {
                            httpListener.onHttpFinish(wxResponse);
                        }
                    } catch (Exception e) {
                        ZWeexLog.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Copies each paramMap entry into headers; a null map yields empty headers.
     * Headers.Builder.add throws on a null value or illegal characters.
     */
    private Headers buildHeaders(WXRequest request) {
        Headers.Builder builder = new Headers.Builder();
        Map<String, String> paramMap = request.paramMap;
        if (paramMap != null) {
            for (String key : paramMap.keySet()) {
                builder.add(key, request.paramMap.get(key));
            }
        }
        return builder.build();
    }

    /**
     * Inclusive 2xx range: 200 and 299 pass, 199 and 300 do not.
     */
    private boolean isSuccessCode(int code) {
        return code >= 200 && code <= 299;
    }
}
