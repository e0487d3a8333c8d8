/*
 * Converts an RxJava 1 stream of Retrofit Response<SSOResponse<T>> into a stream of bare T values.
 * The transformer subscribes upstream on the IO scheduler and delivers results on the Android main
 * thread. Each response is unwrapped in map, and any failure becomes onError.
 */
package com.youzan.mobile.account.remote.services

import android.content.Context
import com.youzan.mobile.account.uic.SSOResponse
import retrofit2.HttpException
import retrofit2.Response
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UICTransformer<T>(context: Context) : Observable.Transformer<Response<SSOResponse<T>>, T> {

    override fun call(upstream: rx.Observable<Response<SSOResponse<T>>>): rx.Observable<T> {

        // observeOn comes before map, so the unwrapping below runs on the main thread.
        return upstream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // A non-2xx status becomes an HttpException, so subscribers can still read the
                // status code.
                if (!it.isSuccessful) {
                    throw HttpException(it)
                } else {
                    if (it.body() == null) {
                        throw RuntimeException("com.youzan.mobile.account.remote.services.UICTransformer: body null")
                    } else {
                        if (it.body()!!.data != null) {
                            it.body()!!.data!!
                        } else {
                            // The server's errMessage is preferred; the fixed text is used only
                            // when that is null too.
                            throw RuntimeException(it.body()!!.errMessage
                                ?: "com.youzan.mobile.account.remote.services.UICTransformer: data null")
                        }
                    }
                }
            }
    }

}
