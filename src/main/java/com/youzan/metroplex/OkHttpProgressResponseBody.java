/*
 * ResponseBody wrapper that reports download progress. source() wraps the delegate's source once
 * in a counting ForwardingSource. Each read reports the running byte count, the content length and
 * whether end of stream was reached, posting to the handler when there is one.
 */
package com.youzan.metroplex;

import android.os.Handler;

import com.youzan.metroplex.base.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class OkHttpProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;
    /**
     * May be null, in which case progress is reported on the reading thread.
     */
    private Handler handler;

    public OkHttpProgressResponseBody(ResponseBody body, ProgressListener listener, Handler handler) {
        this.body = body;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public BufferedSource source() {
        // Cached, so every caller shares one counting source and repeated calls do not reset the
        // count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // End of stream (-1) adds nothing. For example, reads of 4096, 4096 and 100 on an
                // 8292-byte body report 4096, 8192 and 8292, then 8292 with done set.
                bytesRead += read != -1 ? read : 0;
                // contentLength may be -1 when the length is unknown; it is passed through as is.
                notifyProgress(bytesRead, body.contentLength(), read == -1);
                return read;
            }
        };
    }

    private void notifyProgress(final long bytes, final long total, final boolean done) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgressUpdate(bytes, total, done);
                }
            });
        } else {
            listener.onProgressUpdate(bytes, total, done);
        }

        // Logs once when a read reaches the end of the stream.
        if (done && Metroplex.debug) {
            MetroLog.log("download finish.");
        }
    }
}
