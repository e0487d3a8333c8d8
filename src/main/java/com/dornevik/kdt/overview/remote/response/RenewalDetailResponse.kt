/*
 * Immutable renewal detail reply. Its nested Response carries shop and order fields that Gson
 * reads through their SerializedName keys.
 */
package com.dornevik.kdt.overview.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class RenewalDetailResponse (
    @SerializedName("response")
    val response: Response): BaseResponse(){

    /**
     * Only expireTime and shopLifecycleState are declared nullable, so in Kotlin only those two
     * need null checks. The data class generates equals, hashCode and copy over all eight fields.
     */
    data class Response(
        @SerializedName("hadValidOrder")
        val hadValidOrder: Boolean,
        @SerializedName("shopName")
        val shopName: String,
        @SerializedName("logo")
        val logo: String,
        @SerializedName("version")
        val version: Int,
        @SerializedName("awardYzb")
        val awardYzb: Int,
        @SerializedName("expireTime")
        val expireTime: Long?,
        @SerializedName("tel")
        val tel: String,
        @SerializedName("shopLifecycleState")
        val shopLifecycleState: Int?
    ) {
        /**
         * Replaces the generated toString with one that covers all eight fields, printing tel
         * under the label phone.
         */
        override fun toString(): String {
            return "Response(hadValidOrder=$hadValidOrder, shopName=$shopName, logo=$logo, version=$version, awardYzb=$awardYzb, expireTime=$expireTime, phone=$tel, shopLifecycleState=$shopLifecycleState)"
        }
    }
}
