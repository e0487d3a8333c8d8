/*
 * Declares a callback that receives the byte count, total length and completion of a request.
 */
package com.youzan.weex.extend.adapter.okhttp.listener;

public interface OkHttpRequestListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
