/*
 * Gson response model whose data object carries an access token; data and the token both stay null
 * when the JSON omits them.
 */
package com.youzan.mobile.config.remote

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class AccessTokenResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("access_token")
        var accessToken : String? = null
    }
}
