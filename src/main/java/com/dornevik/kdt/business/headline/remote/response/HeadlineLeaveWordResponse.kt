/*
 * Gson model for the leave-word reply: the JSON key "response" fills a flag that defaults to
 * false, and @Keep keeps the class from being shrunk away.
 */
package com.dornevik.kdt.business.headline.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class HeadlineLeaveWordResponse :
        BaseResponse() {
    @SerializedName("response")
    var response: Boolean = false
}
