/*
 * Gson-mapped envelope whose JSON "response" object becomes an ActiveCheckResultDataBean, which
 * stays null when that key is missing.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 *@desc: 激活小助手返回数据
 *
 */
@Keep
class ActiveCheckResponse : BaseResponse() {
    @SerializedName("response")
    var response: ActiveCheckResultDataBean? = null
}
