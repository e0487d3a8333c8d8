/*
 * Describes the result of a media upload as read by Gson: an optional data object holding the
 * attachment's file, urls, id, size, thumbnail, meta and dimensions, plus two client-side fields
 * for upload arguments and a video cover. Data is a plain class with hand-written equals, hashCode
 * and toString, so its private fields take part in comparison and printing as a data class's
 * would.
 */
package com.youzan.mobile.zanim.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.frontend.uploader.MediaUploadArgument

@Keep
data class UploadResponse
/**
 * The constructor is internal, so callers outside this module cannot build instances directly;
 * data is null when the reply carries no "data" field.
 */
internal constructor(
        @SerializedName("data")
        val data: Data?) {


    class Data
    // Every parameter has a default: strings start null except meta, which starts as the empty
    // JSON object "{}", and numbers start at 0. Only attachmentFullUrl, meta, width, height and
    // the two @Expose vars are readable from outside.
    internal constructor(@SerializedName("attachment_file")
                         private var attachmentFile: String? = null,
                         @SerializedName("attachment_full_url")
                         val attachmentFullUrl: String? = null,
                         @SerializedName("attachment_id")
                         private var attachmentId: Long = 0,
                         @SerializedName("attachment_size")
                         private var attachmentSize: Long = 0,
                         @SerializedName("attachment_title")
                         private var attachmentTitle: String? = null,
                         @SerializedName("attachment_url")
                         private var attachmentUrl: String? = null,
                         @SerializedName("create_time")
                         private var createTime: String? = null,
                         @SerializedName("file_ext")
                         private var fileExt: String? = null,
                         @SerializedName("thumb_file")
                         private var thumbFile: String? = null,
                         @SerializedName("thumb_url")
                         private var thumbUrl: String? = null,
                         @SerializedName("meta")
                         val meta: String = "{}",
                         @SerializedName("width")
                         val width: Int = 0,
                         @SerializedName("height")
                         val height: Int = 0,
                         @Expose
                         var mediaUploadArgs: MediaUploadArgument? = null,
                         @Expose
                         var videoCoverUri: String? = null) {

        // Compares field by field in declared order and stops at the first difference; nullable
        // values use Kotlin's null-safe !=, so two nulls count as equal.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Data is not open, so this check admits only Data itself and equality stays
            // symmetric.
            if (other !is Data) return false

            if (attachmentFile != other.attachmentFile) return false
            if (attachmentFullUrl != other.attachmentFullUrl) return false
            if (attachmentId != other.attachmentId) return false
            if (attachmentSize != other.attachmentSize) return false
            if (attachmentTitle != other.attachmentTitle) return false
            if (attachmentUrl != other.attachmentUrl) return false
            if (createTime != other.createTime) return false
            if (fileExt != other.fileExt) return false
            if (thumbFile != other.thumbFile) return false
            if (thumbUrl != other.thumbUrl) return false
            if (meta != other.meta) return false
            if (width != other.width) return false
            if (height != other.height) return false
            // The two mutable vars are part of equality and hashing, so changing them alters
            // matches and must not happen while an instance is a hash key.
            if (mediaUploadArgs != other.mediaUploadArgs) return false
            if (videoCoverUri != other.videoCoverUri) return false

            return true
        }

        // Folds each property into a running total by multiplying by 31 and adding its hash, with
        // null counting as 0, over the same fields equals uses, so equal instances hash alike. For
        // example, a total of 10 before width 2 and height 3 becomes 312, then 9675.
        override fun hashCode(): Int {
            var result = attachmentFile?.hashCode() ?: 0
            result = 31 * result + (attachmentFullUrl?.hashCode() ?: 0)
            result = 31 * result + attachmentId.hashCode()
            result = 31 * result + attachmentSize.hashCode()
            result = 31 * result + (attachmentTitle?.hashCode() ?: 0)
            result = 31 * result + (attachmentUrl?.hashCode() ?: 0)
            result = 31 * result + (createTime?.hashCode() ?: 0)
            result = 31 * result + (fileExt?.hashCode() ?: 0)
            result = 31 * result + (thumbFile?.hashCode() ?: 0)
            result = 31 * result + (thumbUrl?.hashCode() ?: 0)
            result = 31 * result + meta.hashCode()
            result = 31 * result + width
            result = 31 * result + height
            result = 31 * result + (mediaUploadArgs?.hashCode() ?: 0)
            result = 31 * result + (videoCoverUri?.hashCode() ?: 0)
            return result
        }

        // Prints all fifteen properties, the private ones included.
        override fun toString(): String {
            return "Data(attachmentFile=$attachmentFile, attachmentFullUrl=$attachmentFullUrl, attachmentId=$attachmentId, attachmentSize=$attachmentSize, attachmentTitle=$attachmentTitle, attachmentUrl=$attachmentUrl, createTime=$createTime, fileExt=$fileExt, thumbFile=$thumbFile, thumbUrl=$thumbUrl, meta=$meta, width=$width, height=$height, mediaUploadArgs=$mediaUploadArgs, videoCoverUri=$videoCoverUri)"
        }

    }
}
