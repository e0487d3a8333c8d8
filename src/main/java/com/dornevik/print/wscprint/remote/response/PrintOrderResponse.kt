/*
 * Response envelope with a nullable list of print-order results that outside code can read but not
 * set.
 */
package com.dornevik.print.wscprint.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class PrintOrderResponse : BaseResponse() {
    var response: List<PrintOrderResultData>? = null
        private set
}
