/*
 * Response envelope with a nullable upgrade-status payload that outside code can read but not set.
 */
package com.dornevik.print.wscprint.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class PrintUpgradeStatusResponse : BaseResponse() {
    var response: PrinterUpgradeData? = null
        private set
}
