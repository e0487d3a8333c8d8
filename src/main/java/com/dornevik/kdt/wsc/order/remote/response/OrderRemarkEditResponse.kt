package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 商家备注修改结果返回
 */
@Keep
class OrderRemarkEditResponse : BaseResponse() {
    /**
     * 是否修改成功，true代表成功
     */
    @SerializedName("response")
    var response: Boolean? = false
}
