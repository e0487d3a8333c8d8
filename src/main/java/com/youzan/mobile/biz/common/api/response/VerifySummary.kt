/*
 * Gson model of two nullable counters, verifyDenyCount and underVerifyCount; null means the key
 * was absent rather than zero.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VerifySummary {

    @SerializedName("verifyDenyCount")
    var verifyDenyCount: Int? = null

    @SerializedName("underVerifyCount")
    var underVerifyCount: Int? = null

}
