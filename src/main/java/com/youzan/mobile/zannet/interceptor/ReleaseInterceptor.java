/*
 * Logs each request and response, then checks the response for errors and reports them. The
 * request body is copied into a string before the call proceeds, and the response body is read
 * from a cloned buffer so the caller still gets it unread. A non-2xx status ends in an
 * ApiException thrown to the caller. For a 2xx JSON body, either NetServiceFactory's parser or a
 * built-in Gson check looks for business errors, and those are only reported and logged.
 */
package com.youzan.mobile.zannet.interceptor;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.CrashModule;
import com.tencent.bugly.crashreport.CrashReport;
import com.youzan.mobile.zanlog.Log;
import com.youzan.mobile.zannet.NetServiceFactory;
import com.youzan.mobile.zannet.ResponseErrorParser;
import com.youzan.mobile.zannet.exception.ApiException;
import com.youzan.mobile.zannet.response.NetResponse;
import com.youzan.mobile.zannet.subscriber.BusinessConfiguration;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

// 打印请求与响应日志，并检查、上报接口返回的错误
public class ReleaseInterceptor implements Interceptor {
    /**
     * Used when the content type is absent or declares no charset.
     */
    private static final Charset utf8Charset = Charset.forName("UTF-8");

    HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger() {
        @Override public void log(String message) {
            // Sends each line to OkHttp's Platform logger at INFO level.
            Platform.get().log(Platform.INFO, message, null);
        }
    };

    private String buildErrorMessage(Response response, Request request, String requestBody, String responseBody, @Nullable Throwable extraError) {
        // For status 200, body B, URL U and request body R this gives "[Network][err_code = 200]:
        // B: U: R", followed by ": " and the throwable's message when extraError is given.
        return "[Network][err_code = "  + response.code() + "]: "
                + responseBody
                + ": " + request.url().toString()
                + ": " + requestBody
                + (extraError == null ? "" : (": " + extraError.getMessage()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Stays true unless response.isSuccessful() holds. The catch below uses it to decide whether
        // an ApiException is rethrown or only reported.
        boolean requestFailed = true;
        Request request = chain.request();

        boolean hasRequestBody = request.body() != null;

        Connection connection = chain.connection();
        // The connection is null when none is attached to this chain, as for an application
        // interceptor, and the log then shows HTTP/1.1.
        Protocol protocol = (connection != null ? connection.protocol() : Protocol.HTTP_1_1);
        String requestStartMessage = "--> " + request.method() + ' ' + stripQuery(request.url().toString()) + ' ' + protocol;
        if (hasRequestBody) {
            // contentLength is -1 when the length is unknown, and it is printed as is.
            requestStartMessage += " (" + request.body().contentLength() + "-byte body)";
        }

        logger.log(requestStartMessage);

        if (hasRequestBody) {
            if (request.body().contentType() != null) {
                logger.log("Content-Type: " + request.body().contentType());
            }
            if (request.body().contentLength() != -1) {
                logger.log("Content-Length: " + request.body().contentLength());
            }
        }

        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            // These two headers were already logged from the body above, so they are skipped here.
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                logger.log(name + ": " + headers.value(i));
            }
        }

        String requestBodyString = "";
        if (hasRequestBody) {
            Buffer buffer = new Buffer();
            // writeTo copies the body into a local buffer so it can be logged and put into error
            // messages; this runs before proceed.
            request.body().writeTo(buffer);

            Charset charset = utf8Charset;
            MediaType contentType = request.body().contentType();
            if (contentType != null) {
                // charset(utf8Charset) returns the declared charset, or UTF-8 when none is
                // declared.
                charset = contentType.charset(utf8Charset);
            }

            requestBodyString = buffer.readString(charset);
        }

        // The timing covers only chain.proceed, that is, the rest of the chain and the network.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log("<-- HTTP FAILED: " + e);
            // Failures from proceed are logged and rethrown untouched; they never reach the
            // reporting catch below.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        logger.log("<-- " + response.code() + ' ' + response.message() + ' ' + stripQuery(response.request().url().toString()) + " (" + tookMs + "ms" + ')');

        Headers newResponseHeaders;
        newResponseHeaders = response.headers();
        for (int i = 0, count = newResponseHeaders.size(); i < count; i++) {
            logger.log(newResponseHeaders.name(i) + ": " + newResponseHeaders.value(i));
        }
        logger.log("<-- END HTTP");

        try {

            if (response.isSuccessful()) {
                // 请求已正常返回，之后解析中出现的错误只上报，不抛出
                requestFailed = false;

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    BufferedSource source = responseBody.source();
                    // Requesting Long.MAX_VALUE bytes makes the source read the whole body into
                    // its buffer.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();
                    Charset charset = utf8Charset;
                    MediaType contentType = responseBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(utf8Charset);
                    }

                    // Reading from a clone leaves the original buffer full, so the body can still
                    // be read later.
                    String responseBodyString = buffer.clone().readString(charset);

                    // The error check runs only when contentType.subtype() equals "json", ignoring case.
                    // Other bodies pass through unchecked.
                    if (contentType != null && "json".equalsIgnoreCase(contentType.subtype())) {
                        ResponseErrorParser parser = NetServiceFactory.getErrorParser();
                        // A registered parser that accepts this request takes over the check
                        // entirely; the Gson path below runs only when there is no parser or it
                        // declines.
                        if (parser != null && parser.canParse(request)) {
                            parser.parse(request, requestBodyString, response, responseBodyString);
                        } else {

                            NetResponse netResponse = null;
                            try {
                                netResponse = new Gson().fromJson(responseBodyString, NetResponse.class);
                            } catch (JsonSyntaxException e) {
                                // The exception carries the full request and response context. It
                                // lands in the outer catch and, since it is not an ApiException,
                                // is reported but not thrown further.
                                throw new JsonSyntaxException(buildErrorMessage(response, request, requestBodyString, responseBodyString, e));
                            }
                            //保证在业务配置中的错误不直接抛出
                            if (isBusinessError(netResponse)){
                                int errCode;
                                // Format 2 nests code and desc in a response object; format 1
                                // keeps code and msg at the top level.
                                if (null != netResponse.response) {//新的返回格式,取得外部response层包裹的code
                                    errCode = netResponse.response.code;
                                } else {
                                    errCode = netResponse.code;
                                }

                                // Codes in the business configuration are left alone. Any other
                                // code is thrown, reported below and then swallowed, because
                                // requestFailed is already false.
                                if (!BusinessConfiguration.getBusinessError().containsError(errCode)) {
                                    throw new ApiException(errCode, buildErrorMessage(response, request, requestBodyString, responseBodyString, null));
                                }

                            }

                        }
                    }
                }
            } else {
                if (response.body() != null) {
                    // The body is closed before throwing because this response is never returned.
                    response.body().close();
                }
                // The status message takes the body's place in the error text, so the body is
                // never read on this path.
                throw new ApiException(response.code(), buildErrorMessage(response, request, requestBodyString, response.message(), null));
            }
        } catch (Throwable throwable) {
            // Goes to CrashReport.postCatchedException only when CrashModule.hasInitialized() is
            // true, but is always logged.
            if (CrashModule.hasInitialized()) {
                CrashReport.postCatchedException(throwable);
            }
            Log.error("ZAN_NET_API_ERR", throwable.getMessage());

            // 非网络请求错误，不走 failure
            if (requestFailed && throwable instanceof ApiException) {
                // Only an ApiException from the non-2xx branch gets past this test; anything else,
                // including errors thrown by parser.parse, ends here, and the original response is
                // returned.
                throw (ApiException) throwable;
            }
        }
        return response;
    }

    /**
     * Format 2 counts as an error when its code is not 10000 and desc is present; format 1 counts
     * as one when its code is not 0 and msg is present. So code 500 with a null desc counts as
     * success.
     */
    private boolean isBusinessError(NetResponse netResponse) {
        if (null != netResponse.response) { //格式2的错误判断
            if (netResponse.response.code != 10000 && null != netResponse.response.desc) return true;
        } else { //格式1的错误判断
            if (netResponse.code != 0 && null != netResponse.msg) return true;
        }
        return false;
    }


    private String stripQuery(String url) {
        if (url.contains("?")) {
            // "/path?a=1&b=2" becomes "/path"; split keeps the text before the first "?", so query
            // values stay out of the log.
            return url.split("\\?")[0];
        }
        return url;
    }

}
