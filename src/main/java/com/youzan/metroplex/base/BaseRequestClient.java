package com.youzan.metroplex.base;

import android.text.TextUtils;

import com.youzan.metroplex.RequestApi;

/**
 * What every Metroplex transport shares: its settings (timeouts in seconds, the response cache,
 * call tracking, the error-reply checker) and the entry points Metroplex calls, which hand the
 * work to the transport's request, download and upload.
 *
 * @param <R> the transport's response type
 */
public abstract class BaseRequestClient<R> {

    private long connectTimeout = 15;
    private long readTimeout = 30;
    private long writeTimeout = 30;
    private boolean cacheEnabled;
    private boolean callTrackingEnabled;
    private String cacheDir;
    /** In KB. */
    private long maxCacheSize;
    private ICheckErrorResponse<R> errorResponseChecker;

    /** Sends api; useCache: answer from the cache first (and store the fresh result). */
    public abstract void request(RequestApi api, MetroResultCallback callback, IErrorResponseHandler handler,
                                 RequestErrorCallback errorCallback, boolean useCache);

    /** Fetches api's URL into api's save path. */
    public abstract void download(RequestApi api, MetroResultCallback callback, RequestErrorCallback errorCallback);

    /** Sends api's files (multipart), telling listener how far the upload got. */
    public abstract void upload(RequestApi api, MetroResultCallback callback, IErrorResponseHandler errorHandler,
                                RequestErrorCallback errorCallback, ProgressListener listener);

    public void execute(RequestApi api, MetroResultCallback callback, IErrorResponseHandler errorHandler,
                        RequestErrorCallback errorCallback, boolean useCache) {
        request(api, callback, errorHandler, errorCallback, useCache);
    }

    /** A request with no error-reply handling; one with a save path is a download. */
    public void executeSimple(RequestApi api, MetroResultCallback callback, RequestErrorCallback errorCallback) {
        if (api != null && !TextUtils.isEmpty(api.getSavePath())) {
            download(api, callback, errorCallback);
        } else {
            request(api, callback, null, errorCallback, false);
        }
    }

    public void executeWithProgress(RequestApi api, MetroResultCallback callback, IErrorResponseHandler errorHandler,
                                    RequestErrorCallback errorCallback, ProgressListener listener) {
        upload(api, callback, errorHandler, errorCallback, listener);
    }

    /** Whether the checker set with setErrorResponseChecker takes response for an error reply. */
    protected boolean isErrorResponse(R response) {
        return errorResponseChecker != null && errorResponseChecker.isErrorResponse(response);
    }

    @SuppressWarnings("unchecked")
    protected void handleErrorResponse(R response, IErrorResponseHandler handler) {
        if (handler != null) {
            handler.handleErrorResponse(response);
        }
    }

    @SuppressWarnings("unchecked")
    public void setErrorResponseChecker(ICheckErrorResponse checker) {
        this.errorResponseChecker = checker;
    }

    /** Read and write timeout, in seconds. */
    public void setRequestTimeout(long timeout) {
        this.readTimeout = timeout;
        this.writeTimeout = timeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    /** The platform's agent; the transport falls back to its own when there is none. */
    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setCallTrackingEnabled(boolean callTrackingEnabled) {
        this.callTrackingEnabled = callTrackingEnabled;
    }

    public boolean isCallTrackingEnabled() {
        return callTrackingEnabled;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** The cache folder, or null while caching is off. */
    public String getCacheDir() {
        return cacheEnabled ? cacheDir : null;
    }

    /** In KB. */
    public void setMaxCacheSize(long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }

    /** In KB. */
    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    /** In bytes. */
    public long getCacheSize() {
        return maxCacheSize * 1024;
    }
}
