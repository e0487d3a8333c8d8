/*
 * Gson fills this holder from a gateway JSON reply's two named members.
 */
package com.youzan.zanbizmenu.network

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A gateway reply: the payload, or an error.
 */
@Keep
class ResponseData<T> {
    @SerializedName("response")
    var response: T? = null

    @SerializedName("error_response")
    var errorResponse: Error? = null

    /**
     * Only an absent error counts, so a reply with neither member read is still a success.
     */
    fun isSuccess(): Boolean = errorResponse == null

    @Keep
    class Error {
        @SerializedName("code")
        var code: Int = 0

        @SerializedName("msg")
        var msg: String? = null
    }
}
