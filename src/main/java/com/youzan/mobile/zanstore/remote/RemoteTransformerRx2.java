/*
 * Wraps a stream of Retrofit responses in the library's scheduler transformer and then its error
 * checker, which turns each Response<R> into its body R. The Context is kept only to be passed to
 * the error checker.
 */
package com.youzan.mobile.zanstore.remote;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer;
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import retrofit2.Response;

/**
 * RX的ObservableTransformer，入参和返回值都是BaseResponse的Observable
 */
public class RemoteTransformerRx2<R extends BaseResponse> implements ObservableTransformer<Response<R>, R> {
    private Context context;

    public RemoteTransformerRx2(Context context) {
        this.context = context;
    }

    @Override
    public Observable<R> apply(Observable<Response<R>> upstream) {
        // Order follows the types: the scheduler step keeps Response<R>, and only the error
        // checker changes the element type to R.
        return upstream
            .compose(new SchedulerTransformer<Response<R>>())
            .compose(new ErrorCheckerTransformer<Response<R>, R>(context));
    }
}
