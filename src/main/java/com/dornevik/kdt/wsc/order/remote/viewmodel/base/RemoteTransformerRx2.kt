/*
 * Composes the library's scheduler and error-checking transformers, so a Retrofit Response<R>
 * stream comes out as a stream of R via compose().
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel.base

import android.content.Context
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import retrofit2.Response

/**
 * @className RemoteTransformerRx2
 */
class RemoteTransformerRx2<R : BaseResponse>(private val context: Context) : ObservableTransformer<Response<R>, R> {
    override fun apply(upstream: Observable<Response<R>>): Observable<R> {
        // The context is used only by ErrorCheckerTransformer.
        return upstream.compose(SchedulerTransformer())
                .compose(ErrorCheckerTransformer(context))
    }
}
