package com.youzan.mobile.biz.wsc.ui.video.qiniu

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import retrofit2.Response

/**
 * Turns the raw upload reply into its data: an HTTP failure or a reply without data is an error.
 */
class QiniuErrorCheckTransformer : ObservableTransformer<Response<QiniuUploadResponse>, QiniuUploadResponse.Data> {
    override fun apply(upstream: Observable<Response<QiniuUploadResponse>>): ObservableSource<QiniuUploadResponse.Data> =
            upstream.map {
                val data = it.body()?.data
                if (!it.isSuccessful) {
                    throw RuntimeException("qiniu error: ${it.code()}, body: ${it.message()}")
                } else if (data == null) {
                    throw RuntimeException("qiniu error: ${it.code()} body null")
                } else {
                    data
                }
            }
}
