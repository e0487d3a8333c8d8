/*
 * Envelope holding nullable QuickSettleStatusData. The private setter lets outside code read the
 * value but not replace it.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
class QuickSettleStatusResponse : BaseResponse() {

    var response: QuickSettleStatusData? = null
        private set
}
