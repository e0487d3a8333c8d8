/*
 * A holder that cannot be instantiated, for Builder, a BaseTask that collects a target and request
 * parts and then hands a built RequestApi to BaseTask.execute. execute picks the target from url,
 * apiPath or apiMethod in that priority. executeInternal copies the path, query, body, file and
 * header parts onto the request and submits it only while the Context is still reachable.
 */
package com.youzan.mobile.group_purchase.tool.http;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.metroplex.FileResultCallback;
import com.youzan.metroplex.RequestApi;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

@Deprecated
public class DefaultTask {
    private DefaultTask() {
    }

    public static class Builder extends BaseTask {

        /**
         * 3 is not a case in apiForType, so the default resolves to oauthUrl.
         */
        private int urlType = 3;

        private String apiMethod;

        private String apiPath;

        String url;

        /**
         * Set to false by resetCacheSettings in the constructor, then unboxed when passed to
         * executeInternal.
         */
        private Boolean useCache;

        private BaseTaskCallback callback = null;

        private BaseTask.TaskErrorNoticeMode noticeMode = null;

        private Map<String, String> queryParams = null;

        private Map<String, String> bodyParams = null;


        private Map<String, File> files = null;

        private Map<String, String> headers = null;

        private String[] pathParams;

        /**
         * Package-private so FileDownloadTask can read it as the copy destination.
         */
        String fileName = null;

        /**
         * Package-private; FileDownloadTask reports status 200 through it and FileErrorCallback
         * status 400.
         */
        FileResultCallback fileCallback = null;

        /**
         * Held weakly so a pending builder does not keep the Context alive; if it is collected,
         * the request is never sent.
         */
        private WeakReference<Context> contextRef;

        public Builder(Context context) {
            contextRef = new WeakReference<>(context);
            // Sets the defaults: urlType 3, no cache and TOAST notices.
            resetCacheSettings();
        }

        private void resetCacheSettings() {
            urlType = 3;
            useCache = false;
            noticeMode = TaskErrorNoticeMode.TOAST;
        }

        public <T> Builder setCallback(BaseTaskCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 全路径访问
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * A full url wins over apiPath, which wins over apiMethod, and all are sent as POST; if
         * all three are empty nothing is sent and no callback fires.
         */
        public void execute() {
            if (!TextUtils.isEmpty(url)) {
                executeRequest(new RequestApi(url), "POST");
            } else if (!TextUtils.isEmpty(apiPath)) {
                executeRequest(newCarmenApi(apiPath), "POST");
            } else if (!TextUtils.isEmpty(apiMethod)) {
                executeRequest(newApiWithMethod(urlType, apiMethod), "POST");
            }
        }

        public void executeRequest(RequestApi api, String method) {
            executeInternal(api, pathParams, queryParams, bodyParams, files, headers, callback, useCache, method, noticeMode);
        }

        private void executeInternal(RequestApi requestApi, String[] pathParams, Map<String, String> queryParams, Map<String
                , String> bodyParams, Map<String, File> files, Map<String, String> headers, BaseTaskCallback callback, boolean
                useCache, String method, TaskErrorNoticeMode mode) {

            // Checked before anything is built, so a missing callback fails even when the Context
            // is already gone.
            if (callback == null) {
                throw new IllegalStateException("callback can not be null!");
            }

            // Content is set to apiMethod for every target, replacing what newCarmenApi or
            // newApiWithMethod stored.
            requestApi.setContent(apiMethod);
            requestApi.setMethod(method);
            // Path parameters are appended to the URL path in order, one segment each.
            if (pathParams != null && pathParams.length > 0) {
                // For example a base ending in /items with pathParams {"7", "sku"} becomes
                // .../items/7/sku.
                requestApi.setBaseUrl(requestApi.getBaseUrl() + "/" + TextUtils.join("/", pathParams));
            }
            // Each map is copied entry by entry onto the request; a null map is skipped.
            if (queryParams != null) {
                for (String key : queryParams.keySet()) {
                    requestApi.addQueryParam(key, queryParams.get(key));
                }
            }
            if (bodyParams != null) {
                for (String key : bodyParams.keySet()) {
                    requestApi.addBodyParam(key, bodyParams.get(key));
                }
            }
            if (files != null) {
                for (String key : files.keySet()) {
                    requestApi.addFile(key, files.get(key));
                }
            }
            if (headers != null) {
                for (String key : headers.keySet()) {
                    requestApi.addHeader(key, headers.get(key));
                }
            }
            Context context = contextRef.get();
            if (context != null) {
                // Hands off to BaseTask.execute, which configures the client and enqueues the
                // request.
                this.execute(context, requestApi, useCache, callback, mode);
            }
        }
    }
}
