/*
 * Applies only the rx2 ErrorCheckerTransformer to a Retrofit response stream, with no schedulers
 * and no dialog.
 */
package com.youzan.mobile.remote.rxjava.transformer;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import retrofit2.Response;

/**
 * Only the error check of the remote transformer: the caller chooses the threads.
 */
public class ResponseTransformer<R extends BaseResponse> implements ObservableTransformer<Response<R>, R> {

    private final Context context;

    public ResponseTransformer(Context context) {
        this.context = context;
    }

    @Override
    public ObservableSource<R> apply(Observable<Response<R>> upstream) {
        // The context goes on to the error checker; nothing here changes threads, so the check
        // runs wherever upstream delivers.
        return upstream.compose(new ErrorCheckerTransformer<Response<R>, R>(context));
    }
}
