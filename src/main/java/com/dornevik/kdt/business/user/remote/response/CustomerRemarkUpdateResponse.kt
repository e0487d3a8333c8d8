/*
 * Gson model for a customer remark update reply, whose "response" key holds a nullable Boolean
 * result.
 */
package com.dornevik.kdt.business.user.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class CustomerRemarkUpdateResponse: BaseResponse() {

    @SerializedName("response")
    var response: Boolean? = null
}
