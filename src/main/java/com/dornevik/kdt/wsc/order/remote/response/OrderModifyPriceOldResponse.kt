package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 旧版改价接口

 */

@Keep
class OrderModifyPriceOldResponse : BaseResponse() {

    /**
     * 改价结果
     */
    @SerializedName("response")
    var response: JsonObject? = null

}
