/*
 * Gson model for a reply whose "response" object carries an isSubscribe flag; a missing object
 * leaves response null, and a missing flag keeps false.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ItemAppSubscribeResponse : BaseResponse() {
    @SerializedName("response")
    var response: Response? = null

    class Response {
        @SerializedName("isSubscribe")
        val isSubscribe: Boolean = false
    }
}
