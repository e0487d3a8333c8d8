/*
 * Carries the pass flag from a security check response, false when absent.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SecurityCertData(
    @SerializedName("pass") val pass: Boolean = false
)
