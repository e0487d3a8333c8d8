/*
 * Payload with one tri-state flag: isSecured stays null until the isSecured key supplies true or
 * false.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SecuredInfo {

    @SerializedName("isSecured")
    var isSecured: Boolean? = null

}
