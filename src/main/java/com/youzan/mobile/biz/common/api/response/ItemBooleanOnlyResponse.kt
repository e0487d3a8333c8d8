/*
 * Gson model whose JSON "response" is a bare boolean, kept nullable so an absent value differs
 * from false.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ItemBooleanOnlyResponse : BaseResponse() {
    @SerializedName("response")
    var response: Boolean? = null

}
