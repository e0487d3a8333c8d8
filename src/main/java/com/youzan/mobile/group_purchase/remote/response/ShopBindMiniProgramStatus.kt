/*
 * Gson target for whether the shop is bound to a WeChat mini program, with the flag sitting under
 * "response" as isBind.
 */
package com.youzan.mobile.group_purchase.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 店铺绑定微信小程序状态的响应数据
 */
@Keep
class ShopBindMiniProgramStatus : BaseResponse() {
    @SerializedName("response")
    var response: BoolResponse? = null

    override fun toString(): String {
        return "ShopBindMiniProgramStatus(response=$response)"
    }

    /**
     * The flag is private, so callers can read it only through isBind().
     */
    data class BoolResponse(
            @SerializedName("isBind")
            private val isBind: Boolean
    ) {
        fun isBind(): Boolean {
            return isBind
        }
    }
}
