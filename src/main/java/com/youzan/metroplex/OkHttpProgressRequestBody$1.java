/*
 * Sink that counts bytes for the progress request body. After each write it posts a runnable with
 * the current counts when both a listener and a handler are set.
 */
package com.youzan.metroplex;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

class OkHttpProgressRequestBody$1 extends ForwardingSink {
    long bytesWritten = 0L;
    long totalBytes = 0L;
    final OkHttpProgressRequestBody requestBody;

    OkHttpProgressRequestBody$1(OkHttpProgressRequestBody body, Sink sink) {
        super(sink);
        this.requestBody = body;
    }

    @Override public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // Total is fetched on the first write. While contentLength reports 0, it is fetched again
        // on later writes.
        if (totalBytes == 0) {
            totalBytes = requestBody.contentLength();
        }
        // Counted only after the delegate write returns, so a write that throws is not counted.
        bytesWritten += byteCount;
        if (requestBody.listener != null && requestBody.handler != null) {
            requestBody.handler.post(new OkHttpProgressRequestBody$1$1(this));
        }
    }
}
