/*
 * Fluent builder over BaseTask's request helpers. Setters store an API name, URL or carmen path,
 * JSON path names, callback, signing flag and error mode. executeGet or executePost then picks one
 * way to build the RequestApi, doRequest copies the stored values onto it, and
 * BaseTask.executeRequest enqueues it. download reports to a FileResultCallback: a file URL is
 * copied on a background thread, and any other URL is fetched through Metroplex.
 */
package com.dornevik.kdt.medium.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dornevik.kdt.medium.utils.FileUtils;
import com.youzan.metroplex.FileResultCallback;
import com.youzan.metroplex.Metroplex;
import com.youzan.metroplex.RequestApi;
import com.youzan.metroplex.RequestError;
import com.youzan.metroplex.base.RequestErrorCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * 请求封装工具类
 *
 */
@Deprecated
public class DefaultTask {

    /**
     * Not instantiable; all use goes through the nested Builder.
     */
    private DefaultTask(){}

    /**
     * 请求构件者生成类，链式调用模式：每步操作均返回自身对象，可采用链式调用方式可执行
     */
    public static class Builder extends BaseTask {
        /**
         * 请求api名
         */
        private String mApiName;

        /**
         * 请求参数名
         */
        private String[] mParamNames;

        /**
         * 请求头参数
         */
        private Map<String, String> mHeaders = null;

        /**
         * 请求链接参数
         */
        private Map<String, String> mParams = null;

        /**
         * 请求文件参数
         */
        private Map<String, File> mFileParams = null;

        /**
         * 请求form参数
         */
        private Map<String, String> mFormParams = null;

        /**
         * 请求Callback
         */
        private BaseTaskCallback mCallback = null;

        /**
         * 操作是否需要签名
         */
        private Boolean mSignRequest;

        /**
         * 请求或下载文件地址
         */
        private String url;

        /**
         * 存储文件名
         */
        private String mFileName = null;

        /**
         * carmen 网关路径
         */
        private String path;

        /**
         * 下载回调等
         */
        private FileResultCallback mFileCallback = null;

        /**
         * 请求api类型
         */
        private int mApiType = 3;

        /**
         * 控制错误处理的展示方式
         */
        private TaskErrorNoticeMode mErrorMode = null;

        /**
         * 弱引用Context，防止内存泄露
         */
        private WeakReference<Context> contextRef;


        /**
         * The context is held only weakly. If it is collected before doRequest runs, the request
         * is built but never sent, and no callback is invoked.
         */
        public Builder(Context context) {
            contextRef = new WeakReference<>(context);
            initDefaults();
        }

        /**
         * 初始化默认值
         */
        private void initDefaults() {
            // 3 has no case in createApiByType, so API-name requests go to oauthEntryUrl.
            mApiType = 3;
            // This is a boxed Boolean, so setSignRequest(null) makes the unboxing into doRequest's
            // boolean throw NullPointerException.
            mSignRequest = false;
            // Errors are toasted unless setErrorNoticeMode picks another mode; passing null makes
            // a failed request throw when BaseTask switches on the mode.
            mErrorMode = TaskErrorNoticeMode.TOAST;
        }

        /**
         * 设置api名称
         * @param apiName
         * @return
         */
        public Builder setApiName(String apiName) {
            mApiName = apiName;
            return this;
        }

        /**
         * 设置url
         * @param url
         * @return
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 设置参数名称
         * @param paramNames
         * @return
         */
        public Builder setParamNames(String... paramNames) {
            mParamNames = paramNames;
            return this;
        }

        /**
         * 执行GET请求
         */
        public void executeGet() {
            // The first non-empty source wins: url, then path, then mApiName. With none set
            // nothing runs and the callback is never called. A raw url gets no access token or
            // method parameter.
            if (!TextUtils.isEmpty(url)) {
                executeWithMethod(new RequestApi(url), "GET");
            } else if (!TextUtils.isEmpty(path)) {
                // The carmen path gets the access token through buildCarmenApi.
                executeWithMethod(buildCarmenApi(path), "GET");
            } else if (!TextUtils.isEmpty(mApiName)) {
                // The API name becomes the method parameter on the base URL chosen by mApiType.
                executeWithMethod(createApiByMethod(mApiType, mApiName), "GET");
            }
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * 设置请求header
         * @param headers
         * @return
         */
        public Builder setHeaders(Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }

        /**
         * 执行POST请求
         */
        public void executePost() {
            // Same source order as executeGet; only the HTTP method differs.
            if (!TextUtils.isEmpty(url)) {
                executeWithMethod(new RequestApi(url), "POST");
            } else if (!TextUtils.isEmpty(path)) {
                executeWithMethod(buildCarmenApi(path), "POST");
            } else if (!TextUtils.isEmpty(mApiName)) {
                executeWithMethod(createApiByMethod(mApiType, mApiName), "POST");
            }
        }

        /**
         * 设置请求结果Callback
         * @param callback
         * @param <T> BaseTaskCallback时的内容类型
         * @return
         */
        public <T> Builder setCallback(BaseTaskCallback<T> callback) {
            mCallback = callback;
            return this;
        }

        /**
         * 设置存储文件名
         * @param url
         * @return
         */
        public Builder setFileName(String url) {
            // Despite the parameter name, the value is the local save path: download passes it to
            // setSavePath or FileUtils.copyFile.
            this.mFileName = url;
            return this;
        }

        /**
         * 设置是否签名请求
         * @param signRequest
         * @return
         */
        public Builder setSignRequest(Boolean signRequest) {
            mSignRequest = signRequest;
            return this;
        }

        /**
         * 设置错误提示类型
         * @param taskErrorNoticeMode
         * @return
         */
        public Builder setErrorNoticeMode(TaskErrorNoticeMode taskErrorNoticeMode) {
            mErrorMode = taskErrorNoticeMode;
            return this;
        }

        /**
         * 设置文件回调
         * @param fileCallback
         * @return
         */
        public Builder setFileCallback(FileResultCallback fileCallback) {
            mFileCallback = fileCallback;
            return this;
        }

        /**
         * 执行文件下载
         */
        public void download() {
            // url, file name and file callback are all required; if any is missing the call
            // returns without telling the callback.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mFileName) || null == mFileCallback) {
                return;
            }
            // A file URL is copied locally on a background thread. The result is posted to the
            // main thread with 200, like a finished download. A URISyntaxException is posted
            // as onProgress(null, 400).
            if (URLUtil.isFileUrl(url)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only URISyntaxException is caught. An IllegalArgumentException from
                            // new File(URI), or anything copyFile throws, ends the thread without
                            // a callback.
                            final File file = FileUtils.copyFile(new File(new URI(url)).getPath(), mFileName);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mFileCallback.onProgress(file, 200);
                                }
                            });
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mFileCallback.onProgress(null, 400);
                                }
                            });
                        }
                    }
                }).start();
                return;
            }
            // Other URLs are downloaded by Metroplex with method "DOWNLOAD" into mFileName, and a
            // request error is reported as onProgress(null, 400).
            RequestApi requestApi = new RequestApi(url);
            requestApi.setMethod("DOWNLOAD");
            requestApi.setSavePath(mFileName);
            Metroplex metroplex = Metroplex.getInstance();
            try {
                metroplex.enqueueSimple(requestApi, mFileCallback, new RequestErrorCallback() {
                    @Override
                    public void onError(RequestApi requestApi, RequestError requestError) {
                        mFileCallback.onProgress(null, 400);
                    }
                });
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from enqueueSimple is reported the same way,
                // synchronously on the calling thread.
                mFileCallback.onProgress(null, 400);
            }

        }

        /**
         * 根据请求请求格式请求
         * @param requestApi 请求api
         * @param method 请求方式
         */
        public void executeWithMethod(RequestApi requestApi, String method) {
            // Hands the builder's stored fields to doRequest; they are read now, so setters called
            // after this do not affect this request.
            doRequest(requestApi,
                    mParamNames,
                    mHeaders,
                    mParams,
                    mFileParams,
                    mFormParams,
                    mCallback,
                    mSignRequest,
                    method,
                    mErrorMode);
        }

        /**
         * 前置请求参数设置
         * @param requestApi 请求api
         * @param params 请求参数名
         * @param headers 请求参数
         * @param queryParams 链接后带参数参数
         * @param filePrams 文件参数
         * @param formParams
         * @param callback 请求结果回调
         * @param isSign 是否以签名的形式请求
         * @param method 请求方式
         * @param errorNoticeMode 错误提示方式
         */
        private void doRequest(RequestApi requestApi,
                               String[] params,
                               Map<String, String> headers,
                               Map<String, String> queryParams,
                               Map<String, File> filePrams,
                               Map<String, String> formParams,
                               BaseTaskCallback callback,
                               boolean isSign,
                               String method,
                               TaskErrorNoticeMode errorNoticeMode) {
            // The callback is checked before anything else, so a missing callback throws even when
            // the context is already gone.
            if (null == callback) {
                throw new IllegalStateException("callback can not be null!");
            }
            // Content is reset to mApiName for every source, replacing what buildCarmenApi or
            // createApiByMethod stored; with only a url or path set, it is set to null.
            requestApi.setContent(mApiName);
            requestApi.setMethod(method);

            // 设置参数名
            if (null != params && params.length > 0) {
                // Non-empty param names become the request's JSON path.
                requestApi.setJsonPath(params);
            }
            // 设置body参数
            if (null != headers) {
                // The map given to setHeaders is added here as body parameters, not as HTTP
                // headers.
                requestApi.addBodyParams(headers);
            }
            // 设置连接后方参数
            if (null != queryParams) {
                for (String key : queryParams.keySet()) {
                    requestApi.addQueryParam(key, queryParams.get(key));
                }
            }
            // 设置文件参数
            if (null != filePrams) {
                for (String key : filePrams.keySet()) {
                    requestApi.addFile(key, filePrams.get(key));
                }
            }
            // 设置header参数
            if (null != formParams) {
                for (String key : formParams.keySet()) {
                    requestApi.addHeader(key, formParams.get(key));
                }
            }
            Context context = contextRef.get();
            if (null == context) {
                return;
            }
            //处理当前请求的context，若context已死亡，则不执行
            executeRequest(context, requestApi, isSign, callback, errorNoticeMode);
        }

    }
}
