/*
 * Base request body; Gson writes `source` under the key "source".
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
open class BaseNetReq {
    @SerializedName("source")
    var source: String? = null
}
