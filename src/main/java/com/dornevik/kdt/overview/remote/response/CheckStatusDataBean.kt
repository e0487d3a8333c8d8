/*
 * Detection status body; pendingCount and status are nullable ints, so missing keys stay null
 * rather than zero.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CheckStatusDataBean {

    @SerializedName("pendingCount")
    var pendingCount: Int? = null

    @SerializedName("status")
    var status: Int? = null
}
