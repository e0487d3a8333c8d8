package com.dornevik.kdt.medium.remote;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer;
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import retrofit2.Response;

/**
 * Runs a Retrofit call off the main thread, delivers on the main thread, and unwraps the body:
 * HTTP failures and server error payloads become ErrorResponseException.
 */
public class RemoteTransformerRx2<R extends BaseResponse> implements ObservableTransformer<Response<R>, R> {

    private final Context context;

    public RemoteTransformerRx2(Context context) {
        this.context = context;
    }

    @Override
    public Observable<R> apply(Observable<Response<R>> upstream) {
        return upstream
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorCheckerTransformer<Response<R>, R>(context));
    }
}
