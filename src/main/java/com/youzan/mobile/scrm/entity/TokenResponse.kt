/*
 * Gson-mapped wrapper whose non-null "response" field carries the Token holding the token string.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class TokenResponse(
    @SerializedName("response")
    var response: Token
) : BaseResponse()
