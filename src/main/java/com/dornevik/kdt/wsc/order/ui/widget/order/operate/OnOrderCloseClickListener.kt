package com.dornevik.kdt.wsc.order.ui.widget.order.operate

import com.dornevik.kdt.wsc.order.remote.response.CloseReasonData

/** Buttons of [OrderCloseView]: the chosen close reason is null when none was picked. */
interface OnOrderCloseClickListener {
    fun onCancelClick()
    fun onEnsureClick(selected: CloseReasonData?)
}
