/*
 * Envelope for one coupon's details: Gson fills response from the "response" key with a
 * CouponEntity, and leaves it null when the key is absent.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.marketing.model.CouponEntity
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class MarketingCouponDetailResponse : BaseResponse() {

    @SerializedName("response")
    var response: CouponEntity? = null
}
