/*
 * Gson model for the price range ability check: the body's "response" object becomes a
 * PriceAbility with a store id, lock flag and pricing model, any of which may be null.
 */
package com.youzan.mobile.biz.wsc.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * @discription 用户版本定价区间能力返回
 */
@Keep
class GetIsHasPriceScopeAbilityResponse : BaseResponse() {


    /**
     * The JSON key is "response", but it is stored as priceScopeAbility; it stays null when the
     * field is absent.
     */
    @SerializedName("response")
    var priceScopeAbility: PriceAbility? = null


    @Keep
    class PriceAbility {
        /**
         * 用户id
         */
        @SerializedName("kdtId")
        var kdtId: Long? = null
        /**
         * 锁定类型
         */
        @SerializedName("lock")
        var lock: Boolean? = null
        /**
         * 计价类型
         */
        @SerializedName("priceModel")
        var priceModel: String? = null

    }
}
