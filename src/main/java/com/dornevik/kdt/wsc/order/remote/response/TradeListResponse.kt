/*
 * Exposes TradeListData read-only; a null value means no payload was parsed.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

/**
 * 我的订单列表json
 */
@Keep
class TradeListResponse : BaseResponse() {
    var response: TradeListData? = null
        private set
}
