/*
 * Result flag read from "is_success"; false when the key is absent.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class StartCheckAssistantDataBean {

    @SerializedName("is_success")
    var isSuccess: Boolean = false

}
