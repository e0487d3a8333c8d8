/*
 * Gson envelope whose "response" key is parsed as an ItemChainAppConfig and left null when that
 * key is missing.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ItemChainAppConfigResponse : BaseResponse() {
    @SerializedName("response")
    var response: ItemChainAppConfig? = null

}
