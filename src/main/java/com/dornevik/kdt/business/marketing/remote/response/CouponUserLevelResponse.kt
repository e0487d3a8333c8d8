/*
 * Envelope extending BaseResponse whose "response" key holds a CouponLevelRes; both response and
 * its items can be null, so check each level before use.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CouponUserLevelResponse(
        @SerializedName("response")
        var response: CouponLevelRes? = null
) : BaseResponse() {
    override fun toString(): String {
        return "CouponUserLevelResponse(response=$response)"
    }
}
