/*
 * Turns builder settings into one gateway call and feeds the answer to a typed callback. execute()
 * checks the API name, builds the URL from GATEWAY and apiPath, adds the token and params, may
 * show a dialog, runs the callback's start steps and enqueues the call through Metroplex. A
 * success goes to deliver, which treats an error_response as a failure, walks the response keys
 * and converts the rest with Gson; transport errors go to fail. Both paths close the dialog and
 * end with the callback's end steps. download() is a separate path that streams a URL to a file on
 * its own thread and reports back through the main-thread handler.
 */
package com.dornevik.kdt.medium.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.youzan.metroplex.DownloadListener;
import com.youzan.metroplex.JsonResultCallback;
import com.youzan.metroplex.Metroplex;
import com.youzan.metroplex.RequestApi;
import com.youzan.metroplex.RequestError;
import com.youzan.metroplex.base.RequestErrorCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A call of the shop's API gateway (an API named like {@code kdt.items/1.0.0/get}, or in the older
 * dotted form {@code kdt.item.images.get}) with the signed-in account's token, through Metroplex;
 * or a plain file download. Built with {@link HttpRequestBuilder}, whose older screens' names for
 * the same setters are all kept.
 */
public class HttpRequest {

    /**
     * execute appends apiPath's result directly to this, with no separator added between them.
     */
    static final String GATEWAY = "https://api.gateway.example/gw/oauthentry/";

    /** The gateway path of an API name: "kdt.item.images.get" -> "kdt.item.images/1.0.0/get". */
    static String apiPath(String api) {
        // Null and already slashed names pass through unchanged, e.g. "kdt.items/1.0.0/get".
        if (api == null || api.contains("/")) {
            return api;
        }
        // Only the last dot splits: in "kdt.item.images.get" it is at index 15, giving
        // "kdt.item.images" + "/1.0.0/" + "get"; a name with no dot is returned as it is.
        int dot = api.lastIndexOf('.');
        return dot < 0 ? api : api.substring(0, dot) + "/1.0.0/" + api.substring(dot + 1);
    }

    /**
     * The same builder under a shorter name; it adds nothing.
     */
    public static class Builder extends HttpRequestBuilder {
        public Builder(Context context) {
            super(context);
        }
    }

    public static class HttpRequestBuilder {

        /**
         * Read only by startLoading, which shows a dialog only when this is an Activity that is
         * not finishing.
         */
        private final Context context;
        /**
         * Bound to the main looper, so progress and results posted from the download thread reach
         * the listener on the UI thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private String api;
        /**
         * False until post() is called, so a request named through api() or its aliases is sent as
         * a GET; get() sets it back to false.
         */
        private boolean post;
        private String[] responseKeys;
        /**
         * Values are kept as strings; a later entry with the same key replaces the earlier one.
         */
        private final Map<String, String> params = new HashMap<>();
        private boolean showLoading;
        private boolean useCache;
        private HttpCallback callback;
        private String url;
        private String savePath;
        private DownloadListener downloadListener;
        /**
         * The dialog startLoading opened, or null; stopLoading dismisses it and clears the field,
         * so calling it a second time does nothing.
         */
        private ProgressDialog loading;

        public HttpRequestBuilder(Context context) {
            this.context = context;
        }

        // ---- the API ----

        public HttpRequestBuilder api(String api) {
            this.api = api;
            return this;
        }

        public HttpRequestBuilder method(String api) {
            return api(api);
        }

        public HttpRequestBuilder apiName(String api) {
            return api(api);
        }

        public HttpRequestBuilder setMethod(String api) {
            return api(api);
        }

        public HttpRequestBuilder setApiMethod(String api) {
            return api(api);
        }

        /**
         * Resets post, so whichever of get() and post() is called last decides the method.
         */
        public HttpRequestBuilder get(String api) {
            this.post = false;
            return api(api);
        }

        public HttpRequestBuilder post(String api) {
            this.post = true;
            return api(api);
        }

        /** Keys read in turn from the answer's root object to reach the part converted for the callback. */
        public HttpRequestBuilder responseKeys(String[] keys) {
            this.responseKeys = keys;
            return this;
        }

        /**
         * Entries with a null key or a null value are skipped; the rest go through String.valueOf,
         * e.g. 5L becomes "5". Each call adds to the params already set instead of replacing them.
         */
        public HttpRequestBuilder params(Map<String, ?> values) {
            if (values != null) {
                for (Map.Entry<String, ?> entry : values.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        params.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            return this;
        }

        public HttpRequestBuilder setParams(Map<String, ?> values) {
            return params(values);
        }

        public HttpRequestBuilder showLoading(boolean show) {
            this.showLoading = show;
            return this;
        }

        /** Whether an earlier answer may be shown first; the Metroplex copy here keeps no cache, so every call asks the server. */
        public HttpRequestBuilder setCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public HttpRequestBuilder cacheMode(HttpCacheMode.Mode mode) {
            // Any mode other than NONE counts as using the cache, and the Type overload below
            // works the same way.
            return setCache(mode != HttpCacheMode.Mode.NONE);
        }

        public HttpRequestBuilder cacheMode(HttpCacheMode.Type type) {
            return setCache(type != HttpCacheMode.Type.NONE);
        }

        public HttpRequestBuilder callback(HttpCallback<?> callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequestBuilder setCallback(HttpCallback<?> callback) {
            return callback(callback);
        }

        // ---- running the API call ----

        public void execute() {
            // A null or empty name fails here, before any dialog is shown or any callback step
            // runs.
            if (TextUtils.isEmpty(api)) {
                throw new IllegalStateException("HttpRequest without an API name");
            }
            // E.g. api "kdt.item.images.get" gives GATEWAY + "kdt.item.images/1.0.0/get".
            RequestApi requestApi = new RequestApi(GATEWAY + apiPath(api));
            if (post) {
                requestApi.usePost();
                // The token always travels in the query; for POST the other params go in the body,
                // and for GET they are added to the query as well.
                requestApi.addQueryParam("access_token", AccountsManager.getToken());
                requestApi.addBodyParams(params);
            } else {
                requestApi.useGet();
                requestApi.addQueryParam("access_token", AccountsManager.getToken());
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    requestApi.addQueryParam(entry.getKey(), entry.getValue());
                }
            }
            // The dialog and the start steps come before enqueue, so they always run before any
            // result or error step.
            startLoading();
            if (callback != null) {
                callback.dispatchStart();
            }
            // A successful transport answer may still carry a gateway error, so deliver checks for
            // that before converting anything.
            Metroplex.getInstance().enqueue(requestApi, new JsonResultCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject result, int statusCode) {
                    deliver(result, statusCode);
                }
            }, null, new RequestErrorCallback() {
                @Override
                public void onError(RequestApi api, RequestError error) {
                    // A null error is reported as code -1 with a null message.
                    fail(new HttpError(error == null ? -1 : error.getCode(),
                            error == null ? null : error.getMessage()));
                }
            }, false);
        }

        public void start() {
            execute();
        }

        public void send() {
            execute();
        }

        @SuppressWarnings("unchecked")
        private void deliver(JsonObject result, int statusCode) {
            // A gateway error arrives as a successful answer holding an error_response object; its
            // code and msg (or -1 and null when absent) are passed to fail, so onSuccess is never
            // called for it.
            if (result != null && result.has("error_response") && result.get("error_response").isJsonObject()) {
                JsonObject error = result.getAsJsonObject("error_response");
                int code = error.has("code") ? error.get("code").getAsInt() : -1;
                String msg = error.has("msg") ? error.get("msg").getAsString() : null;
                fail(new HttpError(code, msg));
                return;
            }
            // The dialog closes before the callback check, so it closes even when no callback is
            // set.
            stopLoading();
            if (callback == null) {
                return;
            }
            Object value;
            try {
                JsonElement element = result;
                // Each key steps one level down from the root; a missing key or a non-object on
                // the way gives null. E.g. keys {"response","items"} on {"response":{"items":[1]}}
                // reach the array [1].
                if (responseKeys != null) {
                    for (String key : responseKeys) {
                        element = element != null && element.isJsonObject() ? element.getAsJsonObject().get(key) : null;
                    }
                }
                Type type = callback.getResultType();
                // Since && binds tighter than ||, a JsonObject target, or an Object target whose
                // element is an object, gets the raw element; anything else goes through Gson,
                // which returns null for a null element.
                value = type == JsonObject.class || type == Object.class && element != null && element.isJsonObject()
                        ? element
                        : new Gson().fromJson(element, type);
            } catch (RuntimeException e) {
                // A conversion failure is reported as an error with code -1 and the exception's
                // message, then the end steps run; onSuccess is skipped.
                callback.dispatchError(new HttpError(-1, e.getMessage()));
                callback.dispatchEnd();
                return;
            }
            callback.onSuccess(value, statusCode);
            callback.dispatchEnd();
        }

        /**
         * Shared by transport errors and gateway error_response answers: it closes the dialog
         * first, then runs the error steps and after them the end steps.
         */
        private void fail(HttpError error) {
            stopLoading();
            if (callback != null) {
                callback.dispatchError(error);
                callback.dispatchEnd();
            }
        }

        private void startLoading() {
            // Only an Activity that is not finishing can host the dialog; with any other context
            // it is skipped without notice. The dialog is indeterminate and cannot be cancelled by
            // the user.
            if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
                loading = ProgressDialog.show(context, null, null, true, false);
            }
        }

        private void stopLoading() {
            // The field is cleared even when the dialog was never shown or had already closed.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }

        // ---- a file download ----

        public HttpRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public HttpRequestBuilder downloadListener(DownloadListener listener) {
            this.downloadListener = listener;
            return this;
        }

        /** Saves the file at url to savePath on a background thread; the listener hears on the main thread. */
        public void download() {
            // Each call starts its own thread named "http-download"; url and savePath are read on
            // that thread once it runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final File file = new File(savePath);
                    boolean saved = false;
                    HttpURLConnection connection = null;
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        // getContentLength gives -1 when the length is unknown, and that value is
                        // passed on as total with every progress report.
                        final long total = connection.getContentLength();
                        in = connection.getInputStream();
                        // Missing parent folders are created here; the result of mkdirs is not
                        // checked, so if it fails the FileOutputStream throws and the download
                        // counts as failed.
                        File parent = file.getParentFile();
                        if (parent != null && !parent.isDirectory()) {
                            parent.mkdirs();
                        }
                        out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            // Holds a final copy for the posted Runnable; each buffer read posts
                            // one progress report with done set to false.
                            final long now = current;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadListener != null) {
                                        downloadListener.onProgress(now, total, false);
                                    }
                                }
                            });
                        }
                        saved = true;
                    } catch (IOException | RuntimeException e) {
                        saved = false;
                    } finally {
                        // Each resource is closed in its own try, so a failing close of one still
                        // lets the other close and the connection disconnect.
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException ignored) {
                        }
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException ignored) {
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    final boolean ok = saved;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The field is read when the post runs on the main thread, so a
                            // listener set after download() started is still used.
                            if (downloadListener == null) {
                                return;
                            }
                            // On success a last progress report gives the saved file's length as
                            // both current and total with done set to true, then onSuccess gets
                            // the file and 1; on failure onSuccess gets null and 0.
                            if (ok) {
                                downloadListener.onProgress(file.length(), file.length(), true);
                                downloadListener.onSuccess(file, 1);
                            } else {
                                downloadListener.onSuccess(null, 0);
                            }
                        }
                    });
                }
            }, "http-download").start();
        }
    }
}
