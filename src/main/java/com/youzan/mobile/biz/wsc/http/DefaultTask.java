/*
 * Provides a fluent Builder, built on BaseTask, that gathers an address, parameters, callback and
 * notice mode and then sends one request. post and get pick the address in a fixed order: a full
 * URL first, then an open API path, then a method name. doExecute copies the gathered settings
 * onto the RequestApi and passes it to requestWithSign. DefaultTask itself cannot be instantiated;
 * only the nested Builder is used.
 */
package com.youzan.mobile.biz.wsc.http;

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
         * Type 3 has no case of its own in createApiForType, so method requests default to the
         * OAuth entry URL.
         */
        private int apiType = 3;
        private String path;
        private String methodName;
        private String[] signParams;
        private Map<String, String> params = null;
        private Map<String, String> formFields = null;
        private Map<String, File> files = null;
        private Map<String, String> headers = null;
        private BaseTaskCallback callback = null;
        private TaskErrorNoticeMode errorNoticeMode = null;
        private Boolean signRequest;
        /**
         * Held weakly; if the Context has been collected by the time doExecute runs, the request
         * is dropped without any callback.
         */
        private WeakReference<Context> contextRef;
        /**
         * Package-visible, so the file-copy runnable and the file error callback can read the
         * source URI, target path and file callback.
         */
        String fullUrl;
        String savePath = null;
        FileResultCallback fileCallback = null;

        public Builder(Context context) {
            contextRef = new WeakReference<>(context);
            initDefaults();
        }

        public Builder setMethod(String method) {
            this.methodName = method;
            return this;
        }

        public Builder setUrl(String url) {
            fullUrl = url;
            return this;
        }

        /**
         * Called from the constructor, so an unconfigured builder sends unsigned requests with
         * toast notices.
         */
        private void initDefaults() {
            apiType = 3;
            signRequest = false;
            errorNoticeMode = TaskErrorNoticeMode.TOAST;
        }

        public Builder setSignParams(String... params) {
            this.signParams = params;
            return this;
        }

        /**
         * A set fullUrl wins even if path or method is also set. With none of the three set,
         * nothing is sent and the callback is never called.
         */
        public void post() {

            if (!TextUtils.isEmpty(fullUrl)) {
                this.execute(new RequestApi(fullUrl), "POST");
                return;
            }

            if (!TextUtils.isEmpty(path)) {
                this.execute(createOpenApi(path), "POST");
            } else if (!TextUtils.isEmpty(methodName)) {
                RequestApi api = createMethodApi(apiType, methodName);
                this.execute(api, "POST");
            }

        }


        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }


        public <T> Builder setCallback(BaseTaskCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder setSignRequest(Boolean signRequest) {
            this.signRequest = signRequest;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setErrorNoticeMode(TaskErrorNoticeMode mode) {
            this.errorNoticeMode = mode;
            return this;
        }

        /**
         * Uses the same selection order as post and differs only in the HTTP method.
         */
        public void get() {

            if (!TextUtils.isEmpty(fullUrl)) {
                this.execute(new RequestApi(fullUrl), "GET");
                return;
            }
            if (!TextUtils.isEmpty(path)) {
                this.execute(createOpenApi(path), "GET");
            } else if (!TextUtils.isEmpty(methodName)) {
                RequestApi api = createMethodApi(apiType, methodName);
                this.execute(api, "GET");
            }

        }

        /**
         * Passes the builder's current fields, so all setters must be called before post, get or
         * execute.
         */
        public void execute(RequestApi api, String method) {
            doExecute(api, signParams, params, formFields, files, headers, callback, signRequest, method, errorNoticeMode);
        }


        private void doExecute(final RequestApi api, final String[] signParams,
                               final Map<String, String> params,
                               final Map<String, String> formFields,
                               final Map<String, File> files,
                               final Map<String, String> headers,
                               final BaseTaskCallback callback,
                               final boolean signRequest,
                               final String method,
                               final TaskErrorNoticeMode errorNoticeMode) {
            // Checked before anything is sent, so a missing callback fails at call time with
            // IllegalStateException.
            if (callback == null) {
                throw new IllegalStateException("callback can not be null!");
            }
            // The content is the method name even for URL or path requests, where it may be null.
            api.setContent(methodName);
            api.setMethod(method);

            // Sign parameters go to setJsonPath only when at least one is given.
            if (signParams != null && signParams.length > 0) {
                api.setJsonPath(signParams);
            }
            if (params != null) {
                api.addBodyParams(params);
            }
            // Form fields are added as query parameters, whereas params above go into the body.
            if (formFields != null) {
                for (String key : formFields.keySet()) {
                    api.addQueryParam(key, formFields.get(key));
                }
            }

            if (files != null) {
                for (String key : files.keySet()) {
                    api.addFile(key, files.get(key));
                }
            }

            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    api.addHeader(key, value);
                }
            }
            Context context = contextRef.get();

            if (context != null) {
                this.requestWithSign(context, api, signRequest, callback, errorNoticeMode);
            }
        }
    }
}
