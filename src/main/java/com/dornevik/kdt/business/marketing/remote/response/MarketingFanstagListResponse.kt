/*
 * Envelope whose "response" key is a JSON array of CouponItem.TagEntity; the list is null, not
 * empty, when the key is missing, so check it before iterating.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.marketing.model.CouponItem
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class MarketingFanstagListResponse : BaseResponse() {

    @SerializedName("response")
    var response: List<CouponItem.TagEntity>? = null
}
