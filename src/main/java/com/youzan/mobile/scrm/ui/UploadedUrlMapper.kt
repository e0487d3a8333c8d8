/*
 * Serves as an RxJava map step that turns a finished upload response into its data's attachment
 * URL.
 */
package com.youzan.mobile.scrm.ui

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse

import io.reactivex.functions.Function

object UploadedUrlMapper : Function<QiNiuUploadResponse, String> {

    override fun apply(it: QiNiuUploadResponse): String {
        return it.data.attachmentUrl
    }
}
