package com.youzan.metroplex;

import com.youzan.metroplex.base.ProgressListener;

class OkHttpProgressRequestBody$1$1 implements Runnable {
    final OkHttpProgressRequestBody$1 sink;

    OkHttpProgressRequestBody$1$1(OkHttpProgressRequestBody$1 sink) {
        this.sink = sink;
    }

    /**
     * Reads the counters when it runs, not when posted, so it may report a later count than the
     * write that posted it.
     */
    @Override public void run() {
        ProgressListener listener = sink.requestBody.listener;
        long bytesWritten = sink.bytesWritten;
        long totalBytes = sink.totalBytes;
        // done is true once the cumulative count equals contentLength. For example, 4096 of 4096
        // gives done.
        listener.onProgressUpdate(bytesWritten, totalBytes, bytesWritten == totalBytes);
    }
}
