/*
 * Gson model for the two gift order send URLs, giftOrderSendUrlV2 and giftOrderSendUrl, each an
 * empty string by default.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GiftUrlData {
    @SerializedName("giftOrderSendUrlV2")
    var giftOrderSendUrlV2: String = ""

    @SerializedName("giftOrderSendUrl")
    var giftOrderSendUrl: String = ""
}
