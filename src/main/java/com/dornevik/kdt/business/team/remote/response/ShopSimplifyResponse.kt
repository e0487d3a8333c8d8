/*
 * Reply telling whether the merchant runs the simplified shop, under "response".
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * Desc: 获取商家简陋版
 */
@Keep
class ShopSimplifyResponse : BaseResponse() {

    @SerializedName("response")
    var response: SimplyInfoData? = null


    class SimplyInfoData {
        /**
         * Nullable Boolean read from "isSimplifyShop", so a missing key stays null and stays
         * distinct from false.
         */
        @SerializedName(value = "isSimplifyShop")
        val simplifyShop: Boolean? = null
    }

}
