package com.dornevik.kdt.medium.http.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * <p>
 *
 * @package com.dornevik.kdt.medium.http.response
 */
@Keep
class MiniProgramResponse : BaseResponse() {
    @SerializedName("response")
    var response: String? = null
}
