/*
 * Request body that passes length and content type through to a wrapped body while counting the
 * bytes it writes. After each write it reports cumulative progress to an optional listener.
 * writeTo wraps the given sink in a counting sink, has the wrapped body write through it, then
 * flushes.
 */
package com.youzan.mobile.zanuploader.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class CountingRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener progressListener;
    /**
     * Made again on each write around the sink it is given, so a retried writeTo goes to the new
     * sink.
     */
    private BufferedSink bufferedSink;

    public CountingRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink on every call starts the count at zero, so a retried request reports
        // progress from zero again.
        bufferedSink = Okio.buffer(new CountingSink(sink));
        requestBody.writeTo(bufferedSink);
        // Flushing pushes bytes still held in the buffer through CountingSink, so the final
        // progress callback is not lost.
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        long bytesWritten = 0;
        long totalLength = 0;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The total is fetched on the first write and cached. If contentLength() returns 0 it
            // is asked again on every write, and an unknown length of -1 is kept as is.
            if (0 == totalLength) {
                totalLength = contentLength();
            }

            // Example: writes of 8192 and 1808 bytes to a 10000-byte body report (8192, 10000) and
            // then (10000, 10000).
            this.bytesWritten += byteCount;
            if (progressListener != null) {
                progressListener.onProgress(bytesWritten, totalLength);
            }
        }
    }
}
