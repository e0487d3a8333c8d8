/*
 * Wraps the cancel-assignment check result. The response field holds the tip flag, the tip text
 * and the reason list, or null when absent.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * @desc: 取消指派check接口返回类
 **/

@Keep
class DeliveryCancelCheckResponse : BaseResponse() {
    @SerializedName("response")
    var response : DeliveryCancelCheckEntity? = null
}
