/*
 * Holds one page of customer verification records plus their total count, read from the JSON keys
 * totalResult and items; both setters are private, so outside code can only read them.
 */
package com.dornevik.kdt.business.verification.remote.response

import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.verification.entity.VerifyRecordingEntity

class VerifyCusListResponse {
    @SerializedName("totalResult")
    var total = 0
        private set

    @SerializedName("items")
    var items: List<VerifyRecordingEntity> = emptyList()
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerifyCusListResponse) return false

        if (total != other.total) return false
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        var result = total
        // The ?: 0 fallback covers a null that Gson reflection could write despite the non-null
        // type.
        result = 31 * result + (items?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VerifyCusListResponse(total=$total, items=$items)"
    }


}
