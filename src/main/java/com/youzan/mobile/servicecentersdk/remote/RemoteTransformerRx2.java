/*
 * Composes two transformers so a stream of Retrofit Response<R> becomes a stream of R.
 * SchedulerTransformer is applied first, then ErrorCheckerTransformer, which uses the stored
 * Context and converts each Response<R> to R.
 */
package com.youzan.mobile.servicecentersdk.remote;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer;
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import retrofit2.Response;

public class RemoteTransformerRx2<R extends BaseResponse> implements ObservableTransformer<Response<R>, R> {

    private Context context;

    public RemoteTransformerRx2(Context context) {
        this.context = context;
    }

    @Override
    public Observable<R> apply(Observable<Response<R>> upstream) {
        return upstream
                .compose(new SchedulerTransformer<>())
                .compose(new ErrorCheckerTransformer<Response<R>, R>(context));
    }
}
