/*
 * Envelope for coupon list data: the "response" key maps to one CouponListData object, which stays
 * null when the key is absent.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.marketing.model.CouponListData
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class MarketingCouponListResponse : BaseResponse() {

    @SerializedName("response")
    var response: CouponListData? = null
}
