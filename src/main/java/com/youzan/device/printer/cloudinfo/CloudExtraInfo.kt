/*
 * Gson model carrying an optional bill number and biz value as extra information.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CloudExtraInfo {
    @SerializedName("billNo")
    var billNo: String? = null

    @SerializedName("biz")
    var biz: String? = null
}
