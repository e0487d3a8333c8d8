/*
 * Gson-filled server reply holding an upload token under "response"; @Keep stops shrinking tools
 * from stripping these reflectively filled classes.
 */
package com.dornevik.kdt.medium.module.qiniu

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class TokenResponse : BaseResponse() {

    @SerializedName("response")
    var response: UpLoadToken? = null

    @Keep
    data class UpLoadToken(
        @SerializedName("token")
        var token: String
    )
}
