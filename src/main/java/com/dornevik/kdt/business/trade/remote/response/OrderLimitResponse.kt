/*
 * Gson wrapper that adds a nullable OrderLimitItem under "response" to the BaseResponse fields.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 获取订单数量限制.
 */
@Keep
class OrderLimitResponse : BaseResponse() {
    @SerializedName("response")
    var response: OrderLimitItem? = null
}
