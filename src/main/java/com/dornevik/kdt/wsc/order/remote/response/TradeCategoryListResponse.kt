/*
 * Exposes TradeCategoryData read-only; only this class or reflective parsing can assign it.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

/**
 * 我的订单分类列表json
 */
@Keep
class TradeCategoryListResponse : BaseResponse() {
    var response: TradeCategoryData? = null
        private set
}
