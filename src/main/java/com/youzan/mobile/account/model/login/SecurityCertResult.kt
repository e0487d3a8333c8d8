/*
 * Wraps the security check payload; a missing data field yields a SecurityCertData whose pass is
 * false.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SecurityCertResult(
    @SerializedName("data") val data: SecurityCertData = SecurityCertData()
) : BaseAccountResult()
