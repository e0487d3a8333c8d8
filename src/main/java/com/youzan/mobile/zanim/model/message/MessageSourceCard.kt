/*
 * Holds where a message came from, with a nested detail kept as a JSON string; parseDetail turns
 * that string into a MessageSourceCardDetail on demand, and equals and hashCode use all five
 * fields.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.Factory

class MessageSourceCard {

    @SerializedName("source")
    var source: String? = null
    @SerializedName("endpoint")
    var endpoint: String? = null
    @SerializedName("site_id")
    var siteId: String? = null
    @SerializedName("site_name")
    var siteName: String? = null
    /**
     * JSON string holding a [MessageSourceCardDetail]
     */
    @SerializedName("detail")
    var detail: String? = null

    /**
     * Decodes detail with the Gson from Factory; any exception, such as malformed JSON, is
     * swallowed and yields null, so callers must handle null.
     */
    fun parseDetail(): MessageSourceCardDetail? {
        return try {
            Factory.getInstance().gson.fromJson(detail, MessageSourceCardDetail::class.java)
        } catch (e: Exception) {
            null
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is MessageSourceCard) {
            val another = other as MessageSourceCard?
            return source == another!!.source && endpoint == another.endpoint && siteId == another.siteId && siteName == another.siteName && detail == another.detail
        }
        return false
    }

    /**
     * Folds the same five fields that equals compares, with null counting as 0, so equal cards
     * share a hash.
     */
    override fun hashCode(): Int {
        var result = source?.hashCode() ?: 0
        result = 31 * result + (endpoint?.hashCode() ?: 0)
        result = 31 * result + (siteId?.hashCode() ?: 0)
        result = 31 * result + (siteName?.hashCode() ?: 0)
        result = 31 * result + (detail?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MessageSourceCard(source=$source, endPoint=$endpoint, siteId=$siteId, siteName=$siteName, detail=$detail)"
    }
}
