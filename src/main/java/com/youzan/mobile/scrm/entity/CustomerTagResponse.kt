/*
 * Response envelope whose response key carries the tag list data, which is declared nullable.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CustomerTagResponse(
        @SerializedName("response")
        var response: CustomerTagData?
) : BaseResponse()
