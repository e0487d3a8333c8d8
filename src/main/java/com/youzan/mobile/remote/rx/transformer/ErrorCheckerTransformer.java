package com.youzan.mobile.remote.rx.transformer;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import rx.Observable;

import retrofit2.Response;

/**
 * RxJava 1 form of {@link com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer}: the
 * same checks (HTTP failure, error_response, token expiry and kick-off), run through the RxJava 2
 * one so both report errors alike.
 */
public class ErrorCheckerTransformer<R extends BaseResponse> implements Observable.Transformer<Response<R>, R> {

    private final Context context;

    public ErrorCheckerTransformer(Context context) {
        this.context = context;
    }

    @Override
    public Observable<R> call(Observable<Response<R>> upstream) {
        io.reactivex.Observable<R> checked = RxJavaInterop.toV2Observable(upstream)
                .compose(new com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer<Response<R>, R>(context));
        return RxJavaInterop.toV1Observable(checked, BackpressureStrategy.BUFFER);
    }
}
