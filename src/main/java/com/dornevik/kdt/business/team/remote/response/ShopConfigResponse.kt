/*
 * Gson reply wrapping a ShopConfigDataBean under "response"; null if the key is missing.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ShopConfigResponse : BaseResponse() {
    @SerializedName("response")
    var response: ShopConfigDataBean? = null
}
