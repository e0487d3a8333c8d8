package com.youzan.zanlog

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 网络请求返回的 Response
 */

@Keep
data class BaseResponse(
    @SerializedName("error_response") var errorResponse: ErrorRes? = null,
    var response: Boolean = false
)
