/*
 * Error part of a Carmen reply. Its msg becomes the exception text or PrintResp.message in
 * CarmenServiceImpl.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

@Keep
class NetCarmenErrorResponse {
    var msg: String? = null
    var sub_msg: String? = null
    var sub_data: String? = null
    var code = 0
    var sub_code = 0

    /**
     * Accepts either the errorData or the error_data key.
     */
    @SerializedName(value = "errorData", alternate = ["error_data"])
    var errorData: JsonElement? = null

    /**
     * Decodes the raw JSON into the caller's Type with a new Gson, or returns null when no error
     * data came.
     */
    fun <T> getErrorData(type: Type): T? {
        return if (errorData == null) {
            null
        } else Gson().fromJson<T>(errorData, type)
    }
}
