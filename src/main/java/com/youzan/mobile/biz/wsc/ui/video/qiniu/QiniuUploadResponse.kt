package com.youzan.mobile.biz.wsc.ui.video.qiniu

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reply of the Qiniu form upload of a goods video; data is null when the reply has no "data".
 */
@Keep
data class QiniuUploadResponse(
        @SerializedName("data")
        val data: Data?) {

    @Keep
    data class Data(
            @SerializedName("attachment_id")
            val attachmentId: Long = 0,
            @SerializedName("attachment_url")
            val attachmentUrl: String? = null,
            @SerializedName("attachment_full_url")
            val attachmentFullUrl: String? = null,
            @SerializedName("width")
            val width: Int = 0,
            @SerializedName("height")
            val height: Int = 0)
}
