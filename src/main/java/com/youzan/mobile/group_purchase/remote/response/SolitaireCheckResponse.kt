/*
 * Gson target for the solitaire check: a validity flag and an optional toast message under
 * "response".
 */
package com.youzan.mobile.group_purchase.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class SolitaireCheckResponse : BaseResponse() {
    class Response{
        /**
         * Stays true when the JSON has no valid field.
         */
        @SerializedName("valid")
        val valid: Boolean? = true
        @SerializedName("toast")
        val toast: String? = null
    }
    @SerializedName("response")
     var response: Response? = null
}
