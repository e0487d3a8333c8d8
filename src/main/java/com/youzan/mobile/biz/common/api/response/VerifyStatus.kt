/*
 * Gson model of a verification result: a nullable status code and an optional rejection message,
 * both null when absent.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VerifyStatus {
    @SerializedName("verifyRejectionMsg")
    var verifyRejectionMsg: String? = null

    @SerializedName("verifyStatus")
    var verifyStatus: Int? = null
}
