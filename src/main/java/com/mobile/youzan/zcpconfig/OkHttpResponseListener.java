/*
 * Receives the running byte count, the length and an end-of-stream flag.
 */
package com.mobile.youzan.zcpconfig;

public interface OkHttpResponseListener {
    void onProgress(long progress, long contentLength, boolean exhausted);
}
