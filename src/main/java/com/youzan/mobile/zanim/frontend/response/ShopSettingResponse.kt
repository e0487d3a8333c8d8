/*
 * Gson-mapped shop setting reply whose "response" object carries a blacklist flag and a target
 * distribution type string.
 */
package com.youzan.mobile.zanim.frontend.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class ShopSettingResponse(
        @SerializedName("response") val response: Response
) : BaseResponse() {

    data class Response(
            @SerializedName("is_in_blacklist") private var inBlackList: Boolean,
            @SerializedName("target_distribution_type") private var targetDistributionType: String
    ) {
        /**
         * Only the blacklist flag can be read from outside, since both fields are private.
         */
        fun isInBlackList() = inBlackList
    }
}
