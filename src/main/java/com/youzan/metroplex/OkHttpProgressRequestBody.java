package com.youzan.metroplex;

import android.os.Handler;

import com.youzan.metroplex.base.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

/**
 * File:  带进度的 RequestBody
 */
public class OkHttpProgressRequestBody extends RequestBody {

  final ProgressListener listener;
  private final RequestBody body;
  private BufferedSink bufferedSink;
  Handler handler;

  public OkHttpProgressRequestBody(RequestBody body, ProgressListener listener, Handler handler) {
    this.listener = listener;
    this.body = body;
    this.handler = handler;
  }

  @Override public long contentLength() throws IOException {
    return body.contentLength();
  }

  @Override public MediaType contentType() {
    return body.contentType();
  }

  /**
   * Each call wraps the sink it is given, so a body written again (a retry or a redirect) goes to
   * the new sink. Progress is counted as bytes pass through it.
   */
  @Override public void writeTo(BufferedSink sink) throws IOException {
    bufferedSink = Okio.buffer(wrapSink(sink));
    body.writeTo(bufferedSink);
    // Flush so buffered bytes reach the counting sink, and the network, before writeTo returns.
    bufferedSink.flush();
  }

  private Sink wrapSink(Sink sink) {
    return new OkHttpProgressRequestBody$1(this, sink);
  }
}
