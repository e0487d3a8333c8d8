/*
 * Holds the "is_success" flag of an activation reply, which stays false when the key is absent.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ActiveCheckResultDataBean {
    @SerializedName("is_success")
    var isSuccess: Boolean = false
}
