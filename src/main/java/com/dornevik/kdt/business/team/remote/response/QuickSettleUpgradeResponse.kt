/*
 * Envelope holding nullable QuickSettleUpgradeData. Outside code can read it, but only the class
 * can assign it.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
class QuickSettleUpgradeResponse : BaseResponse() {
    var response: QuickSettleUpgradeData? = null
        private set
}
