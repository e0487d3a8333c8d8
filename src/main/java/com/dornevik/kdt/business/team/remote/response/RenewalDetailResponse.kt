/*
 * Gson model for a renewal-detail reply: the outer class wraps the "response" object, whose nested
 * Response class holds order, shop, version, award, expiry, phone and lifecycle fields. Only
 * version is public; the private fields are read here solely by toString, equals and hashCode,
 * which cover the same eight fields.
 */
package com.dornevik.kdt.business.team.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class RenewalDetailResponse(
        @SerializedName("response")
        val response: Response
) : BaseResponse() {

    class Response {

        @SerializedName(value = "hadValidOrder")
        private var hadValidOrder: Boolean = false

        /**
         * lateinit: if deserialization leaves shopName, logo or tel unset, toString, equals and
         * hashCode throw when they read it.
         */
        @SerializedName("shopName")
        private lateinit var shopName: String

        @SerializedName("logo")
        private lateinit var logo: String

        @SerializedName("version")
        val version: Int = 0

        @SerializedName("awardYzb")
        private var awardYzb: Int = 0

        /**
         * Nullable, so a missing expireTime stays null rather than becoming 0.
         */
        @SerializedName("expireTime")
        private var expireTime: Long? = null

        /**
         * Read from the JSON key "tel".
         */
        @SerializedName("tel")
        private lateinit var phone: String

        @SerializedName("shopLifecycleState")
        private var shopLifecycleState: Int? = null

        override fun toString(): String {
            return "Response(hadValidOrder=$hadValidOrder, shopName=$shopName, logo=$logo, version=$version, awardYzb=$awardYzb, expireTime=$expireTime, phone=$phone, shopLifecycleState=$shopLifecycleState)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Response) return false

            if (hadValidOrder != other.hadValidOrder) return false
            if (shopName != other.shopName) return false
            if (logo != other.logo) return false
            if (version != other.version) return false
            if (awardYzb != other.awardYzb) return false
            if (expireTime != other.expireTime) return false
            if (phone != other.phone) return false
            if (shopLifecycleState != other.shopLifecycleState) return false

            return true
        }

        /**
         * Starts at 1 for true or 0 for false, then folds in each field as 31 * result + hash,
         * with nulls adding 0; true followed by a shopName hash h gives 31 + h.
         */
        override fun hashCode(): Int {
            var result = if (hadValidOrder) 1 else 0
            result = 31 * result + shopName.hashCode()
            result = 31 * result + logo.hashCode()
            result = 31 * result + version
            result = 31 * result + awardYzb
            result = 31 * result + (expireTime?.hashCode() ?: 0)
            result = 31 * result + phone.hashCode()
            result = 31 * result + (shopLifecycleState?.hashCode() ?: 0)
            return result
        }

    }
}
