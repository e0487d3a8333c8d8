/*
 * Printer status code and optional description, mapped by Gson to the status_code and description
 * keys.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class PrinterState {
    @SerializedName("status_code")
    var statusCode: Int = 0

    @SerializedName("description")
    var description: String? = null
}
