/*
 * Wraps an OkHttp response body so that reading it reports progress. Length and media type come
 * from the wrapped body. source() buffers a forwarding source that keeps a running byte total and
 * passes it to the listener after every read.
 */
package com.youzan.weex.extend.adapter.okhttp;

import com.youzan.weex.extend.adapter.okhttp.listener.OkHttpResponseListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

@Deprecated
public class OkHttpResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private OkHttpResponseListener progressListener;

    public OkHttpResponseBody(ResponseBody responseBody,
           OkHttpResponseListener OkHttpResponseListener) {
        this.responseBody = responseBody;
        this.progressListener = OkHttpResponseListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Each call builds a new counting wrapper, so its total starts again at zero.
        return Okio.buffer(wrapSource(responseBody.source()));
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytes = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // At end of stream the read returns -1, which must not be added. For example,
                // reads of 8192, 4000 and then -1 give totals 8192, 12192 and 12192, and only the
                // last has done set to true.
                totalBytes += bytesRead != -1 ? bytesRead : 0;
                if (null != progressListener) {
                    // contentLength() comes from the wrapped body, and OkHttp reports -1 for it
                    // when the length is unknown.
                    progressListener.onProgress(totalBytes, contentLength(), (bytesRead == -1));
                }
                return bytesRead;
            }
        };
    }
}
