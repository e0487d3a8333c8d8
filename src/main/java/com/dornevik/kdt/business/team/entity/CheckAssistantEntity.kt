/*
 * Mutable holder for a check result, a pending count, an error code and message, and a status with
 * its timestamp. clearErrMsg resets the error pair to "" and 0.
 */
package com.dornevik.kdt.business.team.entity

import android.support.annotation.Keep

import com.dornevik.kdt.business.team.remote.response.CheckResultDataBean

@Keep
class CheckAssistantEntity {
    var checkResult: CheckResultDataBean? = null
    var pendingCount: Int? = null
    var errMsg: String? = ""
    var errCode: Int? = 0
    var startCheckResult: Boolean? = false
    var checkStatus: Int? = 0
    var checkStatusTime: Long = 0


    fun clearErrMsg() {
        errMsg = ""
        errCode = 0
    }

}
