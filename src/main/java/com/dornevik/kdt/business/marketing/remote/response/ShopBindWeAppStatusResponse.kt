/*
 * Two-level envelope: "response" holds a BoolResponse whose "isBind" key carries the flag, so
 * callers read it as response?.isBind, which is null when the outer key is missing.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ShopBindWeAppStatusResponse(
        @SerializedName("response")
        var response: BoolResponse? = null
) : BaseResponse() {
    /**
     * Prints the nested BoolResponse through its data class toString, showing the isBind value.
     */
    override fun toString(): String {
        return "ShopBindWeAppStatusResponse(response=$response)"
    }
}
