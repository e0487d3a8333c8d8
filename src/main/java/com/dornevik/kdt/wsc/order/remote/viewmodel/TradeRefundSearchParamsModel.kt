/*
 * Edits the params map inside the OrderListSearchParam held by the base view model in place; when
 * no value is held, each call does nothing.
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel

import com.dornevik.kdt.wsc.order.config.OrderListSearchParam
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.BaseViewModel

class TradeRefundSearchParamsModel : BaseViewModel<OrderListSearchParam>() {
    fun resetData() {
        getData().value?.params?.clear()
    }

    fun setData(paramKey: String, paramValue: Any) {
        getData().value?.params?.set(paramKey, paramValue)
    }

    fun setData(all: Map<String, Any?>) {
        getData().value?.params?.putAll(all)
    }
}
