/*
 * Carries a nullable TradeDetailRefundItem, bound by field name because no @SerializedName is
 * given.
 */
package com.dornevik.kdt.wsc.order.remote.response

import com.dornevik.kdt.wsc.order.entity.TradeDetailRefundItem
import com.youzan.mobile.remote.response.BaseResponse

class OrderItemRefundInfoResponse : BaseResponse() {
    var response: TradeDetailRefundItem? = null
}
