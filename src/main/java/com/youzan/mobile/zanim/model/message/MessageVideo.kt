/*
 * Gson-mapped video message payload with hand-written value equality over media, thumb, size and
 * duration.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

class MessageVideo(
        @SerializedName("media") val media: String?,
        @SerializedName("thumb") val thumb: String?,
        @SerializedName("size") val size: Double?,
        @SerializedName("duration") val duration: Int?) {

    /**
     * Prints only media and thumb, so two videos that differ only in size or duration print the
     * same while equals still tells them apart.
     */
    override fun toString(): String {
        return "{media:$media,thumb:$thumb}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is MessageVideo) {
            val another = other as MessageVideo?
            return media == another!!.media && thumb == another.thumb && size == another.size && duration == another.duration
        }
        return false
    }

    /**
     * Uses the same four fields as equals, with null as 0.
     */
    override fun hashCode(): Int {
        var result = media?.hashCode() ?: 0
        result = 31 * result + (thumb?.hashCode() ?: 0)
        result = 31 * result + (size?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        return result
    }
}
