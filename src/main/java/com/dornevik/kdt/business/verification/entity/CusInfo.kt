/*
 * Holds a customer's name and mobile as read from JSON by Gson. Equality compares both fields.
 */
package com.dornevik.kdt.business.verification.entity

import com.google.gson.annotations.SerializedName

class CusInfo {
    /**
     * The initial values stay when the JSON has no such key.
     */
    @SerializedName("name")
    val name: String = ""
    @SerializedName("mobile")
    val mobile: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CusInfo) return false

        if (name != other.name) return false
        if (mobile != other.mobile) return false

        return true
    }

    override fun hashCode(): Int {
        // fields may be set to null by Gson
        var result = name?.hashCode() ?: 0
        // Mixes the mobile hash in as 31 times the name hash plus the mobile hash. Equal name and
        // mobile therefore give equal hashes, which matches equals.
        result = 31 * result + (mobile?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CusInfo(name=$name, mobile=$mobile)"
    }

}
