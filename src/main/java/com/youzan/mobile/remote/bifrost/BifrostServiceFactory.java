/*
 * Lazily builds one gateway Retrofit from ZanRemote's shared client, base URL and error handler
 * list, and creates service proxies from it. The first createService call fixes these values.
 * Later changes to ZanRemote's client, URL or handler list are not seen by the cached instance.
 * The class also holds an optional hook for rewriting request bodies, which the request converter
 * reads.
 */
package com.youzan.mobile.remote.bifrost;

import com.youzan.mobile.remote.ZanRemote;
import com.youzan.mobile.remote.adapter.BifrostGsonConverterFactory;
import com.youzan.mobile.remote.rx.BifrostRx1ErrorWrapperCallAdapterFactory;
import com.youzan.mobile.remote.rx.Rxjava1ObserveOnMainThreadCallAdapterFactory;
import com.youzan.mobile.remote.rx2.BifrostRx2ErrorWrapperCallAdapterFactory;
import com.youzan.mobile.remote.rx2.Rxjava2ObserveOnMainThreadCallAdapterFactory;

import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class BifrostServiceFactory {

  private static Retrofit retrofit;

  public static <T> T createService(Class<T> clazz) {
    if (retrofit == null) {
      retrofit = createRetrofit();
    }
    return retrofit.create(clazz);
  }

  private static Retrofit createRetrofit() {
    // Call adapter factories are tried in the order they are added. The Bifrost error wrappers and
    // the main-thread factories get the first chance at RxJava 1 and 2 return types. The plain
    // RxJava adapters, which subscribe on the io scheduler, come last.
    return new Retrofit.Builder()
        .client(ZanRemote.getHttpClient())
        .baseUrl(ZanRemote.getBaseUrl())
        .addConverterFactory(BifrostGsonConverterFactory.create())
        .addCallAdapterFactory(
            new BifrostRx1ErrorWrapperCallAdapterFactory(ZanRemote.getErrorHandlers()))
        .addCallAdapterFactory(new Rxjava1ObserveOnMainThreadCallAdapterFactory())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()))
        .addCallAdapterFactory(
            new BifrostRx2ErrorWrapperCallAdapterFactory(ZanRemote.getErrorHandlers()))
        .addCallAdapterFactory(new Rxjava2ObserveOnMainThreadCallAdapterFactory())
        .addCallAdapterFactory(
            RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build();
  }

  /**
   * While this is null, the request converter sends bodies unchanged.
   */
  private static BifrostRequestBodyHandler requestBodyHandler;

  public static BifrostRequestBodyHandler getRequestBodyHandler() {
    return requestBodyHandler;
  }
}
