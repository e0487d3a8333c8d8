package com.youzan.mobile.zanim.frontend.orderquery

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * The answer of the conversation's order list: the orders under "response".
 */
@Keep
class OrderQueryResponse(
        @SerializedName("response") val response: OrderQuery
) : BaseResponse()
