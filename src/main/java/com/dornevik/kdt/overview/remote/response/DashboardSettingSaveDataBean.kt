/*
 * Payload of a save call. Gson maps the is_success key onto isSuccess, which stays false when the
 * key is absent and becomes null on an explicit JSON null.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DashboardSettingSaveDataBean {
    @SerializedName("is_success")
    var isSuccess: Boolean? = false
}
