/*
 * Gson model for the order price-change reply. Here "response" starts as false, so a missing key
 * reads as false, while an explicit JSON null sets it to null.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 订单改价返回
 */
@Keep
class OrderChangePriceResponse : BaseResponse() {
    @SerializedName("response")
    var response: Boolean? = false
}
