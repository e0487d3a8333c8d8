/*
 * Holds a tuanId string read from the JSON key tuanId, empty by default.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class TuanData {

    @SerializedName("tuanId")
    var tuanId: String = ""
}
