/*
 * Gson model for the refund-condition reply: the BaseResponse fields plus a nullable
 * RefundMoneyResult under "response".
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CanRefundMoneyResponse : BaseResponse(){
    @SerializedName("response")
    var response: RefundMoneyResult? = null
}
