/*
 * Turns a stream of upload Responses into a stream of their data payloads. It fails the stream
 * with a RuntimeException when the HTTP call was unsuccessful or the body carries no data.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.remote.response.UploadResponse

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

import retrofit2.Response

class QiniuErrorCheckTransformer<T: Response<UploadResponse>> : ObservableTransformer<T, UploadResponse.Data> {
    override fun apply(upstream: Observable<T>): ObservableSource<UploadResponse.Data> =
            upstream.map {
                val body = it.body()
                // A non-2xx response is rejected first, before the body is examined.
                if (!it.isSuccessful) {
                    throw RuntimeException("qiniu error: ${it.code()}, body: ${it.message()}")
                } else if ((body as UploadResponse).data == null) {
                    throw RuntimeException("qiniu error: ${it.code()} body null")
                } else {
                    body.data
                }
            }
}
