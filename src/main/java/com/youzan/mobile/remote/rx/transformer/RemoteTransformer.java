package com.youzan.mobile.remote.rx.transformer;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import rx.Observable;

import retrofit2.Response;

/**
 * RxJava 1: runs the request off the main thread and turns the Retrofit response into its body,
 * or an ErrorResponseException.
 */
public class RemoteTransformer<R extends BaseResponse> implements Observable.Transformer<Response<R>, R> {

    private final Context context;

    public RemoteTransformer(Context context) {
        this.context = context;
    }

    @Override
    public Observable<R> call(Observable<Response<R>> upstream) {
        // Threading comes first so the error check runs on the main thread after observeOn.
        return upstream
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorCheckerTransformer<R>(context));
    }
}
