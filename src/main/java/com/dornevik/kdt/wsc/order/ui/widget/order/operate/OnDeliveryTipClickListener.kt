package com.dornevik.kdt.wsc.order.ui.widget.order.operate

/** Called by [OrderDeliveryTipListView] with the tip amount (in cents) that was confirmed. */
interface OnDeliveryTipClickListener {
    fun onEnsureClick(selected: Long)
}
