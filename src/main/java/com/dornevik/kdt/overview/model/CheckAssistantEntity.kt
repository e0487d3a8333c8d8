/*
 * Mutable state of an assistant check. clearErrMsg resets only errMsg and errCode to "" and 0,
 * leaving the status, count and result untouched.
 */
package com.dornevik.kdt.overview.model

import android.support.annotation.Keep

import com.dornevik.kdt.overview.remote.response.CheckResultDataBean

@Keep
class CheckAssistantEntity {
    var checkStatusTime: Long = 0
    var pendingCount: Int? = null
    var errMsg: String? = ""
    var errCode: Int? = 0
    var startCheckResult: Boolean? = false
    var checkResult: CheckResultDataBean? = null
    var checkStatus: Int? = 0

    fun clearErrMsg() {
        errMsg = ""
        errCode = 0
    }
}
