/*
 * Status code and pending count of a check, both nullable Ints that stay null when absent.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class CheckStatusDataBean {
    @SerializedName("status")
    var status: Int? = null
    @SerializedName("pendingCount")
    var pendingCount: Int? = null
}
