/*
 * Gson envelope carrying a VerifySummary of deny and under-review counts under "response", null
 * when the key is absent.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ItemListVerifySummaryResponse : BaseResponse() {
    @SerializedName("response")
    var response: VerifySummary? = null

}
