/*
 * Response wrapper whose response holds a SecuredInfo. Both the wrapper and its flag can be null,
 * so check each level.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class SecuredInfoResponse : BaseResponse() {

    @SerializedName("response")
    var response: SecuredInfo? = null
}
