package com.youzan.zanlog

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 网络请求返回的 ErrorResponse
 */
@Keep
data class ErrorRes(@SerializedName("code") var code: Int, @SerializedName("msg") var msg: String)
