/*
 * Gson reply for whether a shop has related abilities, with the payload under "response".
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
/**
 * desc: 门店是否具有相关能力
 */

class ShopAbilityResponse : BaseResponse() {
    @SerializedName("response")
    var response: HasAbility? = null
}
