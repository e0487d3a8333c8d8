/*
 * Wraps trade state entries; response is null until set, with a private setter.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class TradeStateListResponse : BaseResponse() {
    var response: TradeStateData? = null
        private set
}
