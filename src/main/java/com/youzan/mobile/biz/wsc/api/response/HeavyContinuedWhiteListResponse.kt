package com.youzan.mobile.biz.wsc.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * The "local_fee_weight" shop center switch (youzan.app.shop.center.config): whether freight by
 * first and continued weight is on for the shop. A missing value counts as off.
 */
@Keep
class HeavyContinuedWhiteListResponse : BaseResponse() {

    @SerializedName("response")
    var isHeavyContinuedOn: Boolean = false
}
