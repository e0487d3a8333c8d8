/*
 * Payload that maps the is_success key onto a non-null isSuccess, which stays false when the key
 * is missing.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class StartCheckAssistantDataBean {
    @SerializedName("is_success")
    var isSuccess: Boolean = false
}
