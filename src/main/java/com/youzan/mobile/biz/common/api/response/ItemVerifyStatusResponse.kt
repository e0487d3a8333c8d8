/*
 * Gson envelope carrying one item's VerifyStatus, a code plus rejection message, under "response";
 * null if that key is missing.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ItemVerifyStatusResponse : BaseResponse() {
    @SerializedName("response")
    var response: VerifyStatus? = null

}
