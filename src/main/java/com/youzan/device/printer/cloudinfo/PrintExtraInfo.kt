/*
 * Gson model carrying an optional bill number as extra print information.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class PrintExtraInfo {
    @SerializedName("billNo")
    var billNo: String? = null
}
