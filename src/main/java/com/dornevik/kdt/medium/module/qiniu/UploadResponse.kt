/*
 * Gson model for the response to an upload call. The body's "data" object is read into the nested
 * Data class, with snake_case JSON keys mapped through @SerializedName. @Keep keeps ProGuard from
 * stripping or renaming these classes, so reflection-based parsing still finds them.
 */
package com.dornevik.kdt.medium.module.qiniu

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class UploadResponse : BaseResponse() {

    /**
     * lateinit: if Gson never sets it, for example when the body has no "data" key, reading it
     * throws UninitializedPropertyAccessException.
     */
    @SerializedName("data")
    lateinit var data: Data

    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor. Keys
     * missing from the JSON keep these defaults: ids and sizes stay 0 and meta stays "{}".
     */
    @Keep
    data class Data(
            @SerializedName("attachment_file")
            var attachmentFile: String? = null,

            @SerializedName("attachment_full_url")
            var attachmentFullUrl: String? = null,

            @SerializedName("attachment_id")
            var attachmentId: Long = 0,

            @SerializedName("attachment_size")
            var attachmentSize: Long = 0,

            @SerializedName("attachment_title")
            var attachmentTitle: String? = null,

            @SerializedName("attachment_url")
            var attachmentUrl: String? = null,

            @SerializedName("create_time")
            var createTime: String? = null,

            @SerializedName("file_ext")
            var fileExt: String? = null,

            @SerializedName("thumb_file")
            var thumbFile: String? = null,

            @SerializedName("thumb_url")
            var thumbUrl: String? = null,

            @SerializedName("meta")
            var meta: String = "{}"
    )
}
