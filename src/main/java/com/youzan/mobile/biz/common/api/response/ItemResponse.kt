/*
 * Gson envelope whose "response" wraps an Item, so the goods entity is reached two levels down as
 * response.item.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ItemResponse : BaseResponse() {
    @SerializedName("response")
    var response: Item? = null
}
