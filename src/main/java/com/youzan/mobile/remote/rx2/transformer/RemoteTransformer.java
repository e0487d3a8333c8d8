/*
 * Bundles the usual request pipeline: thread switching first, then error checking. The composed
 * Response stream is subscribed in the background and emits checked bodies, or
 * ErrorResponseExceptions, on the main thread.
 */
package com.youzan.mobile.remote.rx2.transformer;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import retrofit2.Response;

//普遍的形式
//Observable
//.create()
//.compose(RemoteTransformer)
public class RemoteTransformer<R extends BaseResponse> implements ObservableTransformer<Response<R>, R> {

  private Context context;

  public RemoteTransformer(Context context) {
    this.context = context;
  }

  @Override
  public ObservableSource<R> apply(Observable<Response<R>> upstream) {
    return upstream
        .compose(new SchedulerTransformer<>())
        .compose(new ErrorCheckerTransformer<Response<R>, R>(context));
  }
}
