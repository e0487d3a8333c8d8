/*
 * Gson-mapped goods card with an optional title, cover, link and description, each bound to a JSON
 * key through SerializedName. Equality and hashing are null-safe over all four properties.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

class MessageGoodsToSend {

    @SerializedName("title")
    var title: String? = null

    @SerializedName("cover")
    var cover: String? = null

    @SerializedName("link")
    var link: String? = null

    /**
     * The JSON key "desc" is mapped to the longer property name description.
     */
    @SerializedName("desc")
    var description: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageGoodsToSend) return false

        if (title != other.title) return false
        if (cover != other.cover) return false
        if (link != other.link) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        // Null properties add 0, so an instance whose four properties are all null hashes to 0.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The output labels the description value as "price".
        return "MessageGoodsToSend(title=$title, cover=$cover, link=$link, price=$description)"
    }


}
