/*
 * A deprecated callback that gets the running byte count, total length and end-of-stream flag from
 * OkHttpResponseBody.
 */
package com.youzan.weex.extend.adapter.okhttp.listener;

@Deprecated
public interface OkHttpResponseListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
