/*
 * Response wrapper whose nullable response holds a ShopChannelDataBean. Reading the channel
 * therefore takes two null-safe steps.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ShopChannelResponse : BaseResponse() {

    @SerializedName("response")
    var response: ShopChannelDataBean? = null

}
