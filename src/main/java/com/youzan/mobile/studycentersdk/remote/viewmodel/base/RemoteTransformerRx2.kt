/*
 * Turns a stream of Retrofit Response<R> into a stream of R by chaining the remote library's
 * scheduler transformer and error checker. Failures are left to those transformers and then to the
 * subscriber's onError.
 */
package com.youzan.mobile.studycentersdk.remote.viewmodel.base

import android.content.Context
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import retrofit2.Response

class RemoteTransformerRx2<R : BaseResponse?>(private val context: Context) : ObservableTransformer<Response<R>?, R> {
    override fun apply(upstream: Observable<Response<R>?>): Observable<R> {
        return upstream.compose(SchedulerTransformer()).compose(ErrorCheckerTransformer(context))
    }

}
