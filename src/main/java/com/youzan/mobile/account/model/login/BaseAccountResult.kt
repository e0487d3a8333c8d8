/*
 * Base Gson model for account responses, holding a status code and a message.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class BaseAccountResult(
        @SerializedName("code") val code: Int = 0,
        @SerializedName("msg") val msg: String = ""
) {
    /**
     * Success only when code is 0.
     */
    fun ok() = code == 0
}
