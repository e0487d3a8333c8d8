/*
 * Reusable compose step for Retrofit calls. It applies a scheduler transformer and then an
 * error-checking transformer built with the given Context, and emits the unwrapped BaseResponse
 * subtype R.
 */
package com.youzan.mobile.zancashier.remote;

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
        // Scheduling is applied first and error checking second. Only the checker changes the item
        // type from Response<R> to R.
        return upstream
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorCheckerTransformer<Response<R>, R>(context));
    }
}
