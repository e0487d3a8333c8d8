/*
 * Reply carrying a raw JSON string that isInList parses for its inList flag.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import org.json.JSONObject

@Keep
class ShopCertifyFilterResponse : BaseResponse() {
    @SerializedName("response")
    val response: String? = null


    fun isInList(): Boolean {
        return if (TextUtils.isEmpty(response)) {
            false
        } else {
            // optBoolean gives false when inList is missing; malformed JSON makes the constructor
            // throw JSONException.
            JSONObject(response!!).optBoolean("inList")
        }
    }
}
