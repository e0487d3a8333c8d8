/*
 * Wraps an OkHttp response body so that reading it reports a running byte count to an optional
 * listener. The content type and length come straight from the wrapped body.
 */
package com.mobile.youzan.zcpconfig;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class OkHttpResponseBody extends ResponseBody {

    private ResponseBody body;
    private OkHttpResponseListener listener;

    public OkHttpResponseBody(ResponseBody body, OkHttpResponseListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Each call wraps a fresh source, so its byte count starts again at zero.
        return Okio.buffer(wrapProgressSource(body.source()));
    }

    private Source wrapProgressSource(Source source) {
        ForwardingSource forwardingSource = new ForwardingSource(source) {
            long bytesRead = 0l;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long currRead = super.read(sink, byteCount);
                // End of stream (-1) adds nothing. For example, reads of 8192, 8192 and then -1 on
                // a 16384-byte body report (8192, 16384, false), then (16384, 16384, false), then
                // (16384, 16384, true).
                bytesRead += (currRead == -1l) ? 0l : currRead;
                if (listener != null) {
                    listener.onProgress(bytesRead, contentLength(), currRead == -1l);
                }
                return currRead;
            }
        };
        return forwardingSource;
    }
}
