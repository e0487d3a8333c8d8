/*
 * Response whose whole payload is one string under the response key. It is null until the reply
 * sets it.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class SalePathResponse : BaseResponse() {
    @SerializedName("response")
    var response:String ?=null
}
