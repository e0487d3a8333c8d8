/*
 * Reply whose "response" is a bare integer status, left at 0 when absent.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ShopProStatusResponse : BaseResponse() {
    @SerializedName("response")
    var response = 0
}
