/*
 * Pairs a type string with parameters of any type, plus an error code and message that clearErrMsg
 * resets to "" and 0.
 */
package com.dornevik.kdt.overview.model

import android.support.annotation.Keep

@Keep
class WorkBenchEntity(type: String, param: Any?) {
    var type: String = ""
    var params : Any? = ""
    var errMsg: String? = ""
    var errCode: Int? = 0

    fun clearErrMsg() {
        errMsg = ""
        errCode = 0
    }

    /**
     * Runs after the field initializers above, so the constructor arguments replace the ""
     * defaults; a null param leaves params null.
     */
    init {
        this.type = type
        this.params = param
    }
}
