/*
 * Gson wrapper for the close_reasons list, which is empty by default.
 */
package com.dornevik.kdt.wsc.order.remote.response

import com.google.gson.annotations.SerializedName

class CloseReasonResp {
    @SerializedName("close_reasons")
    var reasons: List<CloseReasonData> = ArrayList()
}
