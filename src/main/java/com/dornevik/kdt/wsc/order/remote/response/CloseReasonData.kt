/*
 * Gson model for one close reason, with id and close_reason text defaulting to 0 and empty.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CloseReasonData {
    @SerializedName("id")
    var id = 0

    @SerializedName("close_reason")
    var closeReason = ""
}
