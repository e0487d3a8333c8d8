/*
 * Wraps a single integer result in a BaseResponse.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ShopTagResponse: BaseResponse() {

    /**
     * The Gson name is placed on the backing field; the value stays 0 if it is never set.
     */
    @field:SerializedName("response")
    var response: Int = 0
}
