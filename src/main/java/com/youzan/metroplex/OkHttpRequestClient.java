/*
 * Runs RequestApi calls asynchronously over OkHttp and reports them through result, error and
 * finish callbacks. request picks a POST-style executor or a GET executor by method. Each executor
 * may first serve a cached JSON response, then builds a Request with OkHttpRequest and hands it to
 * enqueueWithHandler, which tracks the Call in runningCalls until OkHttp answers. handleResponse
 * sorts the reply into HTTP error, empty result, error body or success. The deliver methods call
 * the callbacks either on OkHttp's callback thread or, through mainHandler, on the main looper,
 * depending on api.isCallbackOnMain.
 */
package com.youzan.metroplex;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.youzan.metroplex.base.BaseRequestClient;
import com.youzan.metroplex.base.BaseResponse;
import com.youzan.metroplex.base.HttpHeaders;
import com.youzan.metroplex.base.IErrorResponseHandler;
import com.youzan.metroplex.base.IRequest;
import com.youzan.metroplex.base.MetroResultCallback;
import com.youzan.metroplex.base.ProgressListener;
import com.youzan.metroplex.base.RequestErrorCallback;
import com.youzan.mobile.remote.interceptor.ServerInterceptor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unused")
public class OkHttpRequestClient extends BaseRequestClient<JsonResponse> {
    /**
     * This field is static, so a client set through setSharedClient applies to every instance.
     * While it is null, getHttpClient builds a new client from this instance's settings on each
     * call.
     */
    private static OkHttpClient sharedClient;

    private OkHttpPost postExecutor = new OkHttpPost();

    private OkHttpGet getExecutor = new OkHttpGet();

    /**
     * Maps each in-flight api to its Call. It is created lazily and only touched inside
     * synchronized methods. Keys are RequestApi instances, so a second call with the same api
     * overwrites the first entry.
     */
    private Map<RequestApi, Call> runningCalls;

    private Handler mainHandler;

    /**
     * Stays null until initCache finds a cache directory and a positive max size; each cache
     * helper treats null as caching being off.
     */
    private JsonLruCache responseCache;

    /**
     * Caching and call tracking are on by default. mainHandler is bound to the main looper so that
     * posted callbacks run on the UI thread.
     */
    public OkHttpRequestClient() {
        super();
        setCacheEnabled(true);
        setCallTrackingEnabled(true);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private OkHttpClient getHttpClient() {
        if (sharedClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            configureBuilder(builder);
            return builder.build();
        } else {
            return sharedClient;
        }
    }

    /**
     * Because sharedClient is static, this changes the client for all instances, and
     * configureBuilder's timeouts and interceptors are not applied to a client set here.
     */
    void setSharedClient(OkHttpClient sharedClient) {
        OkHttpRequestClient.sharedClient = sharedClient;
    }

    /**
     * 配置okhttp client。
     * 注意，若在外部设置了共享的{@link #setSharedClient}，则此方法无效。
     *
     * @param builder {@link OkHttpClient.Builder}
     * @return builder
     */
    private OkHttpClient.Builder configureBuilder(OkHttpClient.Builder builder) {
        // Timeouts are in seconds and are applied only when positive, so zero or negative values
        // leave OkHttp's defaults in place.
        if (builder != null) {
            if (getConnectTimeout() > 0) {
                builder.connectTimeout(getConnectTimeout(), TimeUnit.SECONDS);
            }
            if (getWriteTimeout() > 0) {
                builder.writeTimeout(getWriteTimeout(), TimeUnit.SECONDS);
            }
            if (getReadTimeout() > 0) {
                builder.readTimeout(getReadTimeout(), TimeUnit.SECONDS);
            }
            builder.addInterceptor(new MetroplexIntercept());
            // Last, so the user-agent interceptor still sees the host as written.
            builder.addInterceptor(new ServerInterceptor());
            return builder;
        }
        // With a null builder, a plain builder comes back without timeouts or interceptors.
        return new OkHttpClient.Builder();
    }

    /**
     * Sets User-Agent on each outgoing request, replacing any value from the api's own headers; an
     * empty configured agent falls back to the default from Utils.
     */
    class MetroplexIntercept implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder builder = originalRequest.newBuilder();
            if (TextUtils.isEmpty(getUserAgent())) {
                builder.header("User-Agent", Utils.getDefaultUserAgent());
            } else {
                builder.header("User-Agent", getUserAgent());
            }
            Request request = builder.build();
            return chain.proceed(request);
        }
    }

    /**
     * Method names are matched exactly. UPLOAD, PUT and DELETE all go through the POST executor.
     * Any other method, including null or lowercase names, is only logged, and no callback fires.
     */
    @Override
    public void request(RequestApi api, MetroResultCallback callback,
                        IErrorResponseHandler handler, RequestErrorCallback errorCallback,
                        boolean useHandler) {
        // The disk cache is opened lazily on the first request, so cache settings made before that
        // call take effect.
        initCache();
        String method = api.getMethod();
        if ("POST".equals(method) ||
                "UPLOAD".equals(method) ||
                "PUT".equals(method) ||
                "DELETE".equals(method)) {
            postExecutor.execute(api, callback, handler, errorCallback, useHandler);
        } else if ("GET".equals(method)) {
            getExecutor.execute(api, callback, handler, errorCallback, useHandler);
        } else {
            MetroLog.error("method:" + method + " is not handler in async request.");
        }
    }

    private void initCache() {
        if (responseCache == null && !TextUtils.isEmpty(getCacheDir()) && getMaxCacheSize() > 0) {
            // The cache lives in a metroplex_cache subfolder of the configured directory. Once
            // created it is not rebuilt, so later changes to the directory or size have no effect.
            String path = getCacheDir() + File.separator + "metroplex_cache";
            responseCache = new JsonLruCache(path, getCacheSize());
        }
    }

    private JsonCacheResponse getCachedResponse(RequestApi api) {
        if (responseCache == null) {
            return null;
        }
        return responseCache.get(api);
    }

    /**
     * Write failures are only printed; by this point the result has already been delivered or
     * posted.
     */
    private void cacheResponse(JsonResponse response) {
        if (responseCache == null) {
            return;
        }
        try {
            responseCache.put(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles POST, UPLOAD, PUT and DELETE. The cache is consulted when useHandler is true or the
     * api is cacheable. A hit is delivered at once through handleCachedResponse, and if it is
     * still within the api's cache time the network call is skipped. An expired hit falls through
     * to the network, so the callback can get a cached result and then a fresh one. onStart is
     * called only when there is no cached hit.
     */
    final class OkHttpPost implements IRequest<JsonResponse> {

        @Override
        public void execute(RequestApi api, MetroResultCallback callback,
                            IErrorResponseHandler handler, RequestErrorCallback errorCallback,
                            boolean useHandler) {
            checkHost(api);
            if (useHandler || api.isCacheable()) {
                JsonCacheResponse response = getCachedResponse(api);
                if (response != null) {
                    handleCachedResponse(api, response, callback);
                    // 缓存不过期 直接返回
                    if (Utils.isNotExpired(response.getTimestamp(), api.getCacheTime())) {
                        MetroLog.debug("Cache response:" + api.buildUrl());
                        return;
                    }
                } else {
                    callback.onStart(api);
                }
            } else {
                callback.onStart(api);
            }
            Request request = new OkHttpRequest().buildBodyRequest(api);
            // When either handler or errorCallback is missing, the handler is dropped.
            // Error-shaped bodies then reach only onFinish, while errorCallback is still passed
            // along when present.
            if (handler != null && errorCallback != null) {
                enqueueWithHandler(callback, handler, errorCallback, api, request, useHandler);
            } else {
                enqueueWithHandler(callback, null, errorCallback, api, request, useHandler);
            }
        }
    }

    /**
     * Follows the same cache rules as OkHttpPost, except that only useHandler turns on the cache
     * lookup, and handler and errorCallback are passed on exactly as given.
     */
    final class OkHttpGet implements IRequest<JsonResponse> {

        @Override
        public void execute(RequestApi api, MetroResultCallback callback,
                            IErrorResponseHandler handler, RequestErrorCallback errorCallback,
                            boolean useHandler) {
            checkHost(api);
            if (useHandler) {
                JsonCacheResponse response = getCachedResponse(api);
                if (response != null) {
                    handleCachedResponse(api, response, callback);
                    if (Utils.isNotExpired(response.getTimestamp(), api.getCacheTime())) {
                        return;
                    }
                } else {
                    callback.onStart(api);
                }
            } else {
                callback.onStart(api);
            }
            // The request carries no body; parameters travel in the URL that buildUrl assembles
            // for GET.
            Request request = new OkHttpRequest().buildRequest(api);
            enqueueWithHandler(callback, handler, errorCallback, api, request, useHandler);
        }
    }

    /**
     * Used by upload when a handler or error callback is missing. Both are dropped, so failures
     * reach only onFinish.
     */
    private void enqueue(MetroResultCallback callback,
                         final RequestApi api, Request request, final boolean isUseCache) {
        enqueueWithHandler(callback, null, null, api, request, isUseCache);
    }

    private void enqueueWithHandler(final MetroResultCallback callback,
                                    final IErrorResponseHandler errorHandler,
                                    final RequestErrorCallback errorCallback,
                                    final RequestApi api, final Request request,
                                    final boolean isUseCache) {
        // A null callback means nothing is sent at all, not just that results are ignored.
        if (callback == null) {
            return;
        }
        // The call is recorded before enqueue, and both outcomes remove it again before any
        // callback work.
        Call call = getHttpClient().newCall(request);
        saveCall(api, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                removeCall(api);
                onRequestError(api, e, callback, errorCallback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                removeCall(api);
                handleResponse(api, response, callback, errorHandler, errorCallback, isUseCache);
            }
        });
    }

    private void handleResponse(RequestApi api, Response response, MetroResultCallback callback,
                                IErrorResponseHandler errorHandler, RequestErrorCallback errorCallback,
                                boolean useCache) {
        try {
            // Reads the whole body as a string, which also closes it. Headers are forwarded
            // through onHeaders on OkHttp's thread, before classification and regardless of the
            // callback-on-main setting.
            String body = response.body().string();
            MetroLog.debug("[HTTP] Response:" + body);
            final JsonResponse result = new JsonResponse();
            result.setRawBody(body);
            result.setStatusCode(response.code());
            result.setContentLength(response.body().contentLength());
            result.setRequestApi(api);
            result.setMessage(response.message());
            HttpHeaders headers = HttpHeaders.fromMap(response.headers().toMultimap());
            result.setHeaders(headers);
            callback.onHeaders(headers);
            // Codes 200 through 400 inclusive are treated as answers. A body with no JSON object
            // becomes the -14 empty error, a body that isErrorResponse accepts goes to the error
            // handler, and anything else is parsed. Other codes, for example 404 or 500, become a
            // RequestError carrying the HTTP status and message.
            if (response.code() >= 200 && response.code() <= 400) {
                if (result.getJsonObject() == null || result.getJsonObject().isJsonNull()) {
                    onEmptyResult(result.getStatusCode(), api, callback, errorCallback);
                } else if (isErrorResponse(result)) {
                    deliverResponse(result, callback, errorHandler, api.isCallbackOnMain());
                } else {
                    dispatchJsonResult(api, result, callback, errorCallback, useCache);
                }
            } else {
                handleHttpError(api, response, callback, errorCallback);
            }
        } catch (IOException e) {
            onRequestError(api, e, callback, errorCallback);
        }
    }

    /**
     * With tracking switched off, calls are neither stored nor removed.
     */
    private synchronized void saveCall(RequestApi api, Call call) {
        if (!isCallTrackingEnabled()) {
            return;
        }
        if (runningCalls == null) {
            runningCalls = new HashMap<>();
        }
        runningCalls.put(api, call);
    }

    private synchronized void removeCall(RequestApi api) {
        if (!isCallTrackingEnabled()) {
            return;
        }
        if (runningCalls != null && runningCalls.containsKey(api)) {
            runningCalls.remove(api);
        }
    }

    private void handleHttpError(final RequestApi api, Response response,
                                 MetroResultCallback callback, RequestErrorCallback errorCallback) {
        RequestError error = new RequestError();
        error.setStatus(response.code());
        error.setMessage(response.message());
        deliverError(api, error, callback, errorCallback);
    }

    /**
     * Only JsonResultCallback instances get an outcome here; any other callback type receives no
     * success, no error and no onFinish. A String target with no json path receives the raw body
     * unparsed. Otherwise the object is converted by parseJson: a thrown error gives code -11 and
     * a null result gives -14. The response is written to the cache only after a successful
     * delivery, and only when cache is set.
     */
    private void dispatchJsonResult(RequestApi api, JsonResponse response,
                               MetroResultCallback callback, RequestErrorCallback errorCallback, boolean cache) {
        if (callback instanceof JsonResultCallback) {
            JsonResultCallback jsonCallback = (JsonResultCallback) callback;
            if (jsonCallback.type == String.class
                    && (api.getJsonPath() == null || api.getJsonPath().length == 0)) {
                deliverResult(response.getRawBody(), response.getStatusCode(), api, jsonCallback);
            } else if (response.getJsonObject() == null) {
                MetroLog.error("Parse to JsonObject error.");
                onJsonFormatError(response.getStatusCode(), api, callback, errorCallback);
            } else {
                Object result = null;
                try {
                    result = parseJson(api, response.getJsonObject(), jsonCallback.type);
                } catch (Exception e) {
                    MetroLog.error("Json data format error.");
                    onJsonFormatError(response.getStatusCode(), api, callback, errorCallback);
                    return;
                }
                if (result == null) {
                    MetroLog.error("Result is empty.");
                    onEmptyResult(response.getStatusCode(), api, jsonCallback, errorCallback);
                } else {
                    deliverResult(result, response.getStatusCode(), api, jsonCallback);
                    if (cache) {
                        cacheResponse(response);
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null or JSON-null root, and converts the whole object when there is no
     * path. With a path, each segment descends one level: for {"data","items"} it reads root.data
     * and then data.items. If an inner element is not an object, the walk stops and that element
     * is converted. A missing last key gives a null element, which Gson converts to null, while a
     * missing inner key throws, and dispatchJsonResult reports that as a format error.
     */
    private Object parseJson(RequestApi api, JsonObject result, Type type) throws Exception {
        Gson gson = new Gson();
        Object o = null;
        if (result == null || result.isJsonNull() || !result.isJsonObject()) {
            return null;
        }
        if (api.getJsonPath() == null || api.getJsonPath().length == 0) {
            o = gson.fromJson(result, type);
        } else {
            int len = api.getJsonPath().length;
            String[] path = api.getJsonPath();
            JsonObject object;
            JsonElement element = null;
            object = result;
            for (int i = 0; i < len; i++) {
                if (i == 0) {
                    element = object.get(path[0]);
                } else if (element.isJsonObject()) {
                    object = element.getAsJsonObject();
                    element = object.get(path[i]);
                } else {
                    break;
                }
            }
            o = gson.fromJson(element, type);
        }
        return o;
    }

    /**
     * Cached results are delivered with status -99 in place of an HTTP code. Unlike
     * dispatchJsonResult, a String target gets the raw body even when a json path is set. Parse
     * failures are only logged and null results are skipped, so nothing is delivered from the
     * cache in those cases.
     */
    private void handleCachedResponse(RequestApi api,
                                 JsonCacheResponse response, MetroResultCallback callback) {
        if (callback == null) {
            return;
        }
        MetroLog.debug("[CACHE] Response:" + response.getRawBody());
        if (response.getHeaders() != null) {
            callback.onHeaders(response.getHeaders());
        }
        if (callback instanceof JsonResultCallback) {
            JsonResultCallback jsonCallback = (JsonResultCallback) callback;
            if (jsonCallback.type == String.class) {
                deliverResult(response.getRawBody(), -99, api, jsonCallback);
            } else {
                Object result = null;
                try {
                    result = parseJson(api, response.getJsonObject(), jsonCallback.type);
                } catch (Exception e) {
                    MetroLog.error("Json cache data format error.");
                }
                if (result != null) {
                    deliverResult(result, -99, api, jsonCallback);
                }
            }
        }
    }

    /**
     * Code -11 marks a JSON conversion failure, while status keeps the HTTP code, so callers see
     * both.
     */
    private void onJsonFormatError(int status, RequestApi api,
                                   MetroResultCallback callback, RequestErrorCallback errorCallback) {
        RequestError error = new RequestError();
        error.setStatus(status);
        error.setCode(-11);
        error.setMessage("json format error.");
        deliverError(api, error, callback, errorCallback);
    }

    /**
     * Code -14 marks a body without a usable JSON object, or a conversion that produced null.
     */
    private void onEmptyResult(int status, RequestApi api,
                               MetroResultCallback callback, RequestErrorCallback errorCallback) {
        RequestError error = new RequestError();
        error.setStatus(status);
        error.setCode(-14);
        error.setMessage("result is null");
        deliverError(api, error, callback, errorCallback);
    }

    /**
     * errorCallback is optional, but callback must be non-null because onFinish always follows the
     * error. In main-thread mode both run inside one posted Runnable, so their order is kept.
     */
    private void deliverError(final RequestApi api, final RequestError error,
                              final MetroResultCallback callback, final RequestErrorCallback errorCallback) {
        if (api.isCallbackOnMain()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorCallback != null) {
                        errorCallback.onError(api, error);
                    }
                    callback.onFinish();
                }
            });
        } else {
            if (errorCallback != null) {
                errorCallback.onError(api, error);
            }
            callback.onFinish();
        }
    }

    private void onRequestError(final RequestApi api, final Exception e,
                                final MetroResultCallback callback, final RequestErrorCallback errorCallback) {
        // Stack traces are printed only in debug mode; the conversion to RequestError happens on
        // whichever thread delivers it.
        if (Metroplex.debug) {
            e.printStackTrace();
        }
        if (api.isCallbackOnMain()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RequestError error = toRequestError(e);
                    if (errorCallback != null) {
                        errorCallback.onError(api, error);
                    }
                    callback.onFinish();
                }
            });
        } else {
            RequestError error = toRequestError(e);
            if (errorCallback != null) {
                errorCallback.onError(api, error);
            }
            callback.onFinish();
        }
    }

    /**
     * Maps exceptions to codes: -10 for a socket timeout, -11 for a Gson parse failure and -13 for
     * anything else, keeping the exception's message. A null exception gives -15 with a fixed
     * message.
     */
    private RequestError toRequestError(Exception e) {
        RequestError error = new RequestError();
        if (e == null) {
            error.setMessage("unknow error");
            error.setCode(-15);
            return error;
        }
        if (e instanceof JsonParseException) {
            error.setCode(-11);
        } else if (e instanceof SocketTimeoutException) {
            // timeout
            error.setCode(-10);
        } else {
            error.setCode(-13);
        }
        error.setMessage(e.getMessage());
        return error;
    }

    /**
     * Handles bodies that isErrorResponse flags. The handler, when present, receives the response,
     * then onFinish follows; onSuccess is never called on this path.
     */
    private void deliverResponse(final JsonResponse response, final MetroResultCallback callback,
                                final IErrorResponseHandler errorHandler, boolean isOnMainThread) {
        if (isOnMainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorHandler != null) {
                        handleErrorResponse(response, errorHandler);
                    }
                    callback.onFinish();
                }
            });
        } else {
            if (errorHandler != null) {
                handleErrorResponse(response, errorHandler);
            }
            callback.onFinish();
        }
    }

    /**
     * onSuccess and onFinish run back to back on the same thread, and are posted together when the
     * api wants main-thread callbacks.
     */
    private void deliverResult(final Object result, final int status, final RequestApi api,
                               final MetroResultCallback callback) {
        if (api.isCallbackOnMain()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result, status);
                    callback.onFinish();
                }
            });
        } else {
            callback.onSuccess(result, status);
            callback.onFinish();
        }
    }

    /**
     * Requires a FileResultCallback and throws otherwise, but only after onStart has already been
     * called. A network interceptor on a derived client wraps the response body so it reports read
     * progress to that callback while Utils.saveToFile streams it to the api's save path.
     * Downloads are not tracked in runningCalls and skip the cache and JSON handling.
     */
    @Override
    public void download(final RequestApi api, final MetroResultCallback callback,
                        final RequestErrorCallback errorCallback) {
        checkApi(api);
        Request request = new OkHttpRequest().buildGetRequest(api);
        callback.onStart(api);
        OkHttpClient.Builder builder = getHttpClient().newBuilder();
        if (callback instanceof FileResultCallback) {
            builder.networkInterceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new OkHttpProgressResponseBody(response.body(),
                            (FileResultCallback) callback, mainHandler)).build();
                }
            });
        } else {
            throw new IllegalArgumentException("you must use FileResultCallback to download file");
        }
        OkHttpClient okHttpClient = builder.build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestError(api, e, callback, errorCallback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is written to the save path for any status code, and that code is
                // passed to onSuccess with the file; the body is closed only after the result is
                // delivered or posted.
                File file = Utils.saveToFile(api.getSavePath(), response.body().source());
                if (response.headers() != null) {
                    HttpHeaders headers = HttpHeaders.fromMap(response.headers().toMultimap());
                    callback.onHeaders(headers);
                }
                deliverResult(file, response.code(), api, callback);
                response.body().close();
            }
        });
    }

    /**
     * Validates the api before onStart, so a missing base URL or an empty file map throws without
     * any callback. buildProgressRequest may switch the api to POST, and the upload result is
     * never written to the cache.
     */
    @Override
    public void upload(RequestApi api, MetroResultCallback callback,
                            IErrorResponseHandler errorHandler, RequestErrorCallback errorCallback,
                            ProgressListener listener) {
        checkUploadApi(api);
        callback.onStart(api);
        Request request = new OkHttpRequest().buildProgressRequest(api, listener, mainHandler);
        if (errorHandler != null && errorCallback != null) {
            enqueueWithHandler(callback, errorHandler, errorCallback, api, request, false);
        } else {
            enqueue(callback, api, request, false);
        }
    }

    /**
     * Unlike checkApi, this checks the raw base URL and requires at least one file. addFile skips
     * files that do not exist, so an api given only missing files fails here.
     */
    private void checkUploadApi(RequestApi api) {
        if (api == null) {
            throw new IllegalArgumentException("request api is null");
        }
        if (TextUtils.isEmpty(api.getBaseUrl())) {
            throw new IllegalArgumentException("request host is empty");
        }
        if (api.getFiles() == null || api.getFiles().size() == 0)
            throw new IllegalArgumentException("file must not empty");
    }

    /**
     * Checks the fully built URL rather than only the base URL.
     */
    private void checkApi(RequestApi api) {
        if (api == null) {
            throw new IllegalArgumentException("request api is null");
        }
        if (TextUtils.isEmpty(api.buildUrl())) {
            throw new IllegalArgumentException("request host is empty");
        }
    }

    private void checkHost(RequestApi api) {
        if (api == null) {
            throw new IllegalArgumentException("request api is null");
        }
        if (TextUtils.isEmpty(api.getBaseUrl())) {
            throw new IllegalArgumentException("request host is empty");
        }
    }
}
