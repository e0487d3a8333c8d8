package com.dornevik.kdt.wsc.order.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 退款结果返回
 */
class OrderRefundResultResponse : BaseResponse() {
    /**
     * 退款是否成功，true代表成功
     */
    @SerializedName("response")
    var response: Boolean? = false
}
