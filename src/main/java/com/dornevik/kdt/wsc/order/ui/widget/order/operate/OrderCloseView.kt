package com.dornevik.kdt.wsc.order.ui.widget.order.operate

import android.content.Context
import android.util.AttributeSet
import com.dornevik.kdt.wsc.order.remote.response.CloseReasonData

/** Sheet body for closing an order: lists the close reasons; ensure passes the checked one (or null). */
class OrderCloseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ReasonChooseView<CloseReasonData>(context, attrs, defStyleAttr) {

    var listener: OnOrderCloseClickListener? = null

    fun setData(reasons: List<CloseReasonData>?) = setItems(reasons)

    override fun labelOf(item: CloseReasonData): String = item.closeReason

    override fun onCancel() {
        listener?.onCancelClick()
    }

    override fun onEnsure(selected: CloseReasonData?) {
        listener?.onEnsureClick(selected)
    }
}
