/*
 * Gson envelope whose "response" is a JSON array of numbers read as a list of Long, or null if
 * absent.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ItemChainGoodsDeliveryResponse : BaseResponse() {
    @SerializedName("response")
    var response: List<Long>? = null

}
