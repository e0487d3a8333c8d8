package com.dornevik.kdt.wsc.order.ui.widget.order.operate

import com.dornevik.kdt.wsc.order.remote.response.DeliveryCancelReason

/** Buttons of [OrderDeliveryCancelView]; ensure is called only with a chosen reason. */
interface OnDeliveryCancelClickListener {
    fun onCancelClick()
    fun onEnsureClick(selected: DeliveryCancelReason)
}
