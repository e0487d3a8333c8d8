/*
 * Same two-level shape as the group list reply, but response.items holds ItemListDTO entries; both
 * the wrapper and the list may be null.
 */
package com.youzan.mobile.biz.common.api.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.common.api.dto.ItemListDTO
import com.youzan.mobile.remote.response.BaseResponse

class ItemListResponse : BaseResponse() {

    @SerializedName("response")
    var response: Response? = null

    class Response {
        @SerializedName("items")
        val items: List<ItemListDTO>? = null

    }
}
