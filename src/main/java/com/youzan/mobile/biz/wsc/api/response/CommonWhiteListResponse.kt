package com.youzan.mobile.biz.wsc.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * A shop center config switch read by key (youzan.app.shop.center.config): whether the shop is in
 * the key's whitelist. A missing value counts as not in it.
 */
@Keep
class CommonWhiteListResponse : BaseResponse() {

    @SerializedName("response")
    var isInWhiteList: Boolean = false
}
