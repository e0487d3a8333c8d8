package com.youzan.mobile.biz.wsc.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * A shop config entry read by key (youzan.app.shopcenter.shop config): whether the shop may
 * publish goods online. The whole entry stays null when the "response" field is absent.
 */
@Keep
class GetIsHasOnlinePublishAbilityResponse : BaseResponse() {

    @SerializedName("response")
    var onlineSupportAbility: OnlineSupportAbility? = null

    @Keep
    class OnlineSupportAbility {
        @SerializedName("key")
        var key: String? = null

        @SerializedName("value")
        var value: String? = null
    }
}
