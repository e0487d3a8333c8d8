/*
 * Envelope whose "response" key holds a CouponEditResult; callers read the outcome as
 * response?.success, which is false when either level is missing.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class MarketingCouponItemEditResponse : BaseResponse() {
    @SerializedName("response")
    var response: CouponEditResult? = null
}
