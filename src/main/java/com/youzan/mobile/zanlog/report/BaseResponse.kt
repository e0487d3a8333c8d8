/*
 * Gson model of a log upload reply: a success flag plus an optional error_response object.
 */
package com.youzan.mobile.zanlog.report

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class BaseResponse(
        @SerializedName("error_response")
        var errorResponse: ErrorRes? = null,
        var response: Boolean = false
)
