package com.dornevik.kdt.wsc.order.ui.widget.order.operate

/** Buttons of the refuse-order reason sheet; ensure gets the chosen reason text. */
interface OnRefuseClickListener {
    fun onCancelClick()
    fun onEnsureClick(selected: String)
}
