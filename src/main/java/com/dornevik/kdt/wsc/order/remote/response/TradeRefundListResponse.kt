/*
 * Wraps a refund list page; the setter is private, so callers only read response.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class TradeRefundListResponse : BaseResponse() {
    var response: TradeRefundListData? = null
        private set
}
