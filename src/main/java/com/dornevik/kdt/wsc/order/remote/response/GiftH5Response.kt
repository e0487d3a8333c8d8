/*
 * Gson model whose response field holds the gift order send URLs, or null when the payload omits
 * it.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class GiftH5Response : BaseResponse() {
    @SerializedName("response")
    var response: GiftUrlData? = null
}
