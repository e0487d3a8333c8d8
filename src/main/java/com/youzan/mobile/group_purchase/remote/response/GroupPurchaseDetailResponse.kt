/*
 * Gson envelope whose "response" field holds one GroupPurchaseDetailDTO, left null when the key is
 * missing.
 */
package com.youzan.mobile.group_purchase.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class GroupPurchaseDetailResponse : BaseResponse() {

    @SerializedName("response")
    var response: GroupPurchaseDetailDTO? = null
}
