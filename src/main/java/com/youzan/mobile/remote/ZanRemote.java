/*
 * Holds process-wide networking state: the application context, the gateway base URL, the error
 * handler list and a shared OkHttpClient. initialize sets the context, URL and list and appends a
 * default handler. Reads before initialize see a null context, the default URL and an empty
 * handler list. Every client built here passes through build, which leaves exactly one
 * ServerInterceptor at the end of the interceptor chain.
 */
package com.youzan.mobile.remote;

import android.app.Application;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.youzan.mobile.ZanRemoteAppLifecycle;
import com.youzan.mobile.remote.bifrost.BifrostErrorHandler;
import com.youzan.mobile.remote.bifrost.DefaultBifrostErrorHandler;
import com.youzan.mobile.remote.interceptor.ServerInterceptor;
import com.youzan.mobile.remote.interceptor.SignInterceptor;
import com.youzan.mobile.security.ZanSecurity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class ZanRemote {

  private static Context appContext;

  public static Context getAppContext() {
    return appContext;
  }

  private static String baseUrl;

  public synchronized static String getBaseUrl() {
    // A null or empty baseUrl falls back to the default gateway address, so reads before
    // initialize still get a usable URL.
    return TextUtils.isEmpty(baseUrl) ? "https://gateway.example/api/" : baseUrl;
  }

  private static List<BifrostErrorHandler> errorHandlers = new CopyOnWriteArrayList<>();

  public synchronized static List<BifrostErrorHandler> getErrorHandlers() {
    return errorHandlers;
  }

  private static OkHttpClient httpClient;

  public synchronized static OkHttpClient getHttpClient() {
    // Built once, on first use: a fresh builder carries the SignInterceptor, and build appends the
    // ServerInterceptor after it.
    if (httpClient == null) {
      httpClient = build(newHttpClientBuilder());
    }
    return httpClient;
  }

  public static ZanSecurity.ComponentInstaller installSecurity(Context context,
      @DrawableRes int stringArrayId) {
    // Same as initialize with the default gateway URL and a new empty list, which then holds only
    // the default handler.
    return initialize(context, stringArrayId, "https://gateway.example/api/",
        new ArrayList<>());
  }

  public static ZanSecurity.ComponentInstaller initialize(Context context,
      @DrawableRes int stringArrayId, String base, List<BifrostErrorHandler> errorHandlers) {
    appContext = context.getApplicationContext();
    ZanRemote.baseUrl = base;
    // Replaces the list outright, so handlers added earlier through getErrorHandlers are dropped.
    // The caller's list must accept add, because the next line appends to it; a fixed-size or
    // immutable list would throw.
    ZanRemote.errorHandlers = errorHandlers;
    ZanRemote.errorHandlers.add(new DefaultBifrostErrorHandler(context.getApplicationContext()));
    return ZanSecurity.initGroupApp(context.getApplicationContext(), stringArrayId);
  }

  public synchronized static void setHttpClient(OkHttpClient.Builder httpClient) {
    // Replaces the shared client; a Retrofit already built keeps the client it was given.
    ZanRemote.httpClient = build(httpClient);
  }

  /**
   * Keeps one ServerInterceptor, as the last interceptor, so that the others see the hosts as the
   * code names them.
   */
  private static OkHttpClient build(OkHttpClient.Builder builder) {
    // Strips any ServerInterceptor already present, for example in a builder from
    // newHttpClientBuilder of an existing client, so rebuilding never stacks two.
    Iterator<Interceptor> it = builder.interceptors().iterator();
    while (it.hasNext()) {
      if (it.next() instanceof ServerInterceptor) {
        it.remove();
      }
    }
    return builder.addInterceptor(new ServerInterceptor()).build();
  }

  public synchronized static OkHttpClient.Builder newHttpClientBuilder() {
    if (httpClient == null) {
      return new OkHttpClient.Builder().addInterceptor(new SignInterceptor());
    }
    // Starts from the current client so its interceptors carry over, including the
    // ServerInterceptor that build strips and re-adds.
    return httpClient.newBuilder();
  }

  public static void registerLifecycle(Application application,
      ZanRemoteAppLifecycle zanRemoteAppLifecycle) {
    application.registerActivityLifecycleCallbacks(zanRemoteAppLifecycle);
  }
}
