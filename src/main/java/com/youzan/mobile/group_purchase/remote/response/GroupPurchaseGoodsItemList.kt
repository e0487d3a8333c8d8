/*
 * Gson envelope for a page of goods entries, read from either a list key or an items key.
 */
package com.youzan.mobile.group_purchase.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class GroupPurchaseGoodsItemList : BaseResponse() {

    @SerializedName("response")
    var response: Response? = null

    class Response {

        @SerializedName(value = "list", alternate = ["items"])
        var items: List<GroupPurchaseGoodsItemDTO>? = null

        /**
         * Stays true when the JSON omits hasNext.
         */
        @SerializedName("hasNext")
        var hasNext: Boolean = true
    }
}
