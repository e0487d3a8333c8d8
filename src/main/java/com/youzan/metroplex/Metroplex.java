/*
 * Process-wide facade over a BaseRequestClient, which the constructor sets to an
 * OkHttpRequestClient. The enqueue methods hand each request straight to the client. The
 * configuration setters change client settings and return this for chaining. The static debug flag
 * is shared with the progress response body, which logs when a download finishes.
 */
package com.youzan.metroplex;

import com.youzan.metroplex.base.BaseRequestClient;
import com.youzan.metroplex.base.ICheckErrorResponse;
import com.youzan.metroplex.base.IErrorResponseHandler;
import com.youzan.metroplex.base.MetroResultCallback;
import com.youzan.metroplex.base.ProgressListener;
import com.youzan.metroplex.base.RequestErrorCallback;

import okhttp3.OkHttpClient;

/**
 * File:  请求管理器
 */
public class Metroplex {

  /**
   * Static, so every body class in the package can read it; it is set through the instance method
   * setDebug.
   */
  static boolean debug = false;
  private BaseRequestClient requestClient;

  public static Metroplex getInstance() {
    return MetroplexHolder.INSTANCE;
  }

  /**
   * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
   * initialization makes that creation happen once.
   */
  private static final class MetroplexHolder {

    private static Metroplex INSTANCE = new Metroplex();
  }

  /**
   * Only the enqueue methods go through this check; the setters below use the field directly.
   */
  private BaseRequestClient getRequestClient() {
    if (requestClient == null) {
      throw new IllegalStateException("Request client is null.");
    } else {
      return requestClient;
    }
  }

  private Metroplex() {
    requestClient = new OkHttpRequestClient();
  }

  public void enqueue(RequestApi requestApi, MetroResultCallback resultCallback,
      IErrorResponseHandler errorResponseHandler, RequestErrorCallback errorCallback,
      boolean isParallel) {
    // isParallel is passed through unchanged; its effect is decided by the client.
    getRequestClient().execute(requestApi, resultCallback, errorResponseHandler, errorCallback, isParallel);
  }

  public void enqueueSimple(RequestApi requestApi, MetroResultCallback resultCallback,
      RequestErrorCallback errorCallback) {
    getRequestClient().executeSimple(requestApi, resultCallback, errorCallback);
  }

  public void enqueueWithProgress(RequestApi requestApi, MetroResultCallback resultCallback,
      IErrorResponseHandler errorResponseHandler, RequestErrorCallback errorCallback,
      ProgressListener progressListener) {
    getRequestClient()
        .executeWithProgress(requestApi, resultCallback, errorResponseHandler, errorCallback, progressListener);
  }

  public void setDebug(boolean d) {
    debug = d;
  }

  public Metroplex setOkHttpClient(OkHttpClient client) {
    // Has no effect unless the client is an OkHttpRequestClient, but still returns this.
    if (requestClient instanceof OkHttpRequestClient) {
      ((OkHttpRequestClient) requestClient).setSharedClient(client);
    }
    return this;
  }

  public Metroplex setErrorChecker(ICheckErrorResponse checkerError) {
    requestClient.setErrorResponseChecker(checkerError);
    return this;
  }

  /**
   * Sets the read and write timeout, in seconds.
   */
  public Metroplex setTimeout(long timeout) {
    requestClient.setRequestTimeout(timeout);
    return this;
  }

  /**
   * Where answers are cached and how much (KB): callers pass their cache folder and size here.
   */
  public Metroplex configure(String cacheDir, long maxCacheSize) {
    requestClient.setCacheDir(cacheDir);
    requestClient.setMaxCacheSize(maxCacheSize);
    return this;
  }
}
