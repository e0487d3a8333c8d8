/*
 * Adapts a stream of Retrofit responses into a stream of the body type R by composing the library
 * scheduler transformer first and then the context-bound error checker, always in that order.
 */
package com.dornevik.print.wscprint.remote.base

import android.content.Context
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import retrofit2.Response

class RemoteTransformerRx2<R : BaseResponse>(private val context: Context) :
        ObservableTransformer<Response<R>, R> {


    override fun apply(upstream: Observable<Response<R>>): Observable<R> {
        return upstream.compose(SchedulerTransformer())
                .compose(ErrorCheckerTransformer(context))
    }
}
