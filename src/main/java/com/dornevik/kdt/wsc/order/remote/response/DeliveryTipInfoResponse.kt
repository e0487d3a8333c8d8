/*
 * Gson model for suggested delivery tips. Its response holds the tips list, each read as a Long,
 * and the is_support flag.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 获取配送小费建议信息接口返回
 */
@Keep
class DeliveryTipInfoResponse : BaseResponse() {

    @SerializedName("response")
    var response: Response? = null

    @Keep
    inner class Response {
        @SerializedName("tips")
        var tips: List<Long> = ArrayList()

        @SerializedName("is_support")
        var isSupport = false
    }
}
