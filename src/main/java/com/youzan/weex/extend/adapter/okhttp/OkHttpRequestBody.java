/*
 * Wraps an existing OkHttp request body and hands its length, media type and bytes straight
 * through to it. The progress listener given at construction is stored next to it.
 */
package com.youzan.weex.extend.adapter.okhttp;

import com.youzan.weex.extend.adapter.okhttp.listener.OkHttpRequestListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class OkHttpRequestBody extends RequestBody {
    private RequestBody requestBody;
    private OkHttpRequestListener progressListener;


    public OkHttpRequestBody(RequestBody requestBody, OkHttpRequestListener progressListener) {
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
        // Writing goes straight to the wrapped body, so the bytes sent are exactly those that body
        // produces.
        requestBody.writeTo(sink);
    }
}
