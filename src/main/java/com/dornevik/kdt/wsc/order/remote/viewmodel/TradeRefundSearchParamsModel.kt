package com.dornevik.kdt.wsc.order.remote.viewmodel

import com.dornevik.kdt.wsc.order.config.OrderListSearchParam
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.BaseViewModel

class TradeRefundSearchParamsModel : BaseViewModel<OrderListSearchParam>() {
    /**
     * Does nothing until data holds a value with a params map.
     */
    fun resetData() {
        data.value?.params?.clear()
    }

    /**
     * Writes into the existing params map in place, so observers of data are not notified.
     */
    fun setData(paramKey: String, paramValue: Any) {
        data.value?.params?.set(paramKey, paramValue)
    }

    fun setData(all: Map<String, Any?>) {
        data.value?.params?.putAll(all)
    }
}
