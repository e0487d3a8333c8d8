/*
 * Gson-mapped payment record whose five properties are bound to snake_case JSON keys through
 * SerializedName. The no-argument constructor lets Gson start from the declared defaults, so a
 * missing key leaves "" or 0 in place. Equality and hashing cover all five properties, so two
 * parsed payments with identical fields are interchangeable in sets and maps.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

class MessageCashPayment {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("transfer_order_no")
    var transferOrderNo: String = ""

    @SerializedName("transfer_amount")
    var transferAmount: Int = 0

    @SerializedName("kdt_id")
    var kdtId: String? = null

    @SerializedName("root_kdt_id")
    var rootKdtId: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageCashPayment) return false

        if (title != other.title) return false
        if (transferOrderNo != other.transferOrderNo) return false
        if (transferAmount != other.transferAmount) return false
        if (kdtId != other.kdtId) return false
        if (rootKdtId != other.rootKdtId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + transferOrderNo.hashCode()
        // The Int amount is folded in directly as its own hash.
        result = 31 * result + transferAmount
        result = 31 * result + (kdtId?.hashCode() ?: 0)
        result = 31 * result + (rootKdtId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The labels for the two ID fields use the JSON key spelling rather than the property
        // names.
        return "MessageCashPayment(title=$title, transferOrderNo=$transferOrderNo, transferAmount=$transferAmount, kdt_id=$kdtId, root_kdt_id=$rootKdtId)"
    }


}
