package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 改价接口

 */
@Keep
class OrderModifyPriceResponse : BaseResponse() {

    /**
     * 是否改价成功，true代表成功
     */
    @SerializedName("response")
    var response: Boolean? = false

}
