/*
 * Holds one sticker that Gson fills from the JSON fields sequence, id and pic_url; the setters are
 * private, so only deserialization sets them, and equality compares all three fields.
 */
package com.dornevik.kdt.sticker.remote

import com.google.gson.annotations.SerializedName

class Sticker {
    @SerializedName("sequence")
    private var sequence: Int = 0

    @SerializedName("id")
    var id: Long = 0
        private set

    @SerializedName("pic_url")
    var picUrl: String = ""
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Sticker) {
            return false
        }
        return sequence == other.sequence && id == other.id && picUrl == other.picUrl
    }

    override fun hashCode(): Int {
        // Folds the same three fields that equals compares, with a multiplier of 31, so stickers
        // that are equal also hash alike.
        var result = sequence
        result = 31 * result + id.hashCode()
        result = 31 * result + picUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "Sticker(sequence=$sequence, id=$id, picUrl=$picUrl)"
    }
}
