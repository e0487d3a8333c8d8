/*
 * Gson model shared by the confirm and reject order calls. Its "response" Boolean stays null when
 * the key is missing, not false.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class LocalOrderResponse : BaseResponse() {

    @SerializedName("response")
    var response: Boolean? = null
}
