/*
 * Generic envelope that Gson fills from a cloud printer reply: `data` holds the typed payload,
 * while `success`, `code`, `message` and `errorData` carry status and error details.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
open class BaseCloudPrinterResp<T> {
    @SerializedName("request_id")
    var requestId: String? = null
    @SerializedName("success")
    var success: Boolean = false
    @SerializedName("data")
    var data: T? = null
    @SerializedName("message")
    var message: String? = null
    @SerializedName("code")
    var code: Int = 0
    @SerializedName("error_data")
    var errorData: ErrorData? = null
}
