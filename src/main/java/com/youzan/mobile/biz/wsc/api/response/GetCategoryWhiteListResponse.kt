package com.youzan.mobile.biz.wsc.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * Whether the shop is in the supplier category whitelist (wsc.item.supplier.category.whitelist);
 * the whole entry stays null when the "response" field is absent.
 */
@Keep
class GetCategoryWhiteListResponse : BaseResponse() {

    @SerializedName("response")
    var whiteList: WhiteList? = null

    @Keep
    class WhiteList {
        @SerializedName("inWhiteList")
        var inWhiteList: Boolean = false
    }
}
