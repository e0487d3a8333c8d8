/*
 * Response whose payload is a single Long id under the response key. It stays null until the reply
 * sets it.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ShopStoreIdResponse : BaseResponse() {
    @SerializedName("response")
    var response:Long ?=null
}
