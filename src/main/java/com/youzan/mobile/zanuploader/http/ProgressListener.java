/*
 * Callback that receives the bytes written so far and the total after each write.
 */
package com.youzan.mobile.zanuploader.http;

public interface ProgressListener {
    public void onProgress(long progress, long total);
}
