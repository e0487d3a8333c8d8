/*
 * Gson response model that carries a single integer count, read from the "response" field.
 */
package com.dornevik.kdt.wsc.order.baodan.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class OrderBoomCountResponse : BaseResponse() {
    @SerializedName("response")
    var response: Int = 0
}
