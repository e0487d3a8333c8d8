package com.youzan.metroplex;

import com.youzan.metroplex.base.ProgressListener;

class OkHttpProgressRequestBody$1$1 implements Runnable {
    final OkHttpProgressRequestBody$1 sink;
    private final long bytesWritten;
    private final long totalBytes;

    OkHttpProgressRequestBody$1$1(OkHttpProgressRequestBody$1 sink) {
        this.sink = sink;
        this.bytesWritten = sink.bytesWritten;
        this.totalBytes = sink.totalBytes;
    }

    /**
     * Reports the counters as they were when posted, so it reports the count of the write that
     * posted it.
     */
    @Override public void run() {
        ProgressListener listener = sink.requestBody.listener;
        long bytesWritten = this.bytesWritten;
        long totalBytes = this.totalBytes;
        // done is true once the cumulative count equals contentLength. For example, 4096 of 4096
        // gives done.
        listener.onProgressUpdate(bytesWritten, totalBytes, bytesWritten == totalBytes);
    }
}
