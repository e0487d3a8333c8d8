/*
 * Hooks ReasonChooseView's cancel and ensure buttons to a replaceable
 * OnDeliveryCancelClickListener and labels each reason row with its reason text.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order.operate

import android.content.Context
import android.util.AttributeSet
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.remote.response.DeliveryCancelReason
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils

/**
 * Sheet body for cancelling a same-city delivery call: lists the cancel reasons; ensure without a
 * checked reason only asks for one.
 */
class OrderDeliveryCancelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ReasonChooseView<DeliveryCancelReason>(context, attrs, defStyleAttr) {

    /**
     * While this is null, cancel does nothing, and ensure only shows the toast when no reason is
     * checked.
     */
    private var listener: OnDeliveryCancelClickListener? = null

    fun setListener(listener: OnDeliveryCancelClickListener?) {
        this.listener = listener
    }

    /**
     * A null list clears all rows, because setItems empties the items before adding.
     */
    fun setData(list: List<DeliveryCancelReason>?) = setItems(list)

    override fun labelOf(item: DeliveryCancelReason): String = item.reason

    override fun onCancel() {
        listener?.onCancelClick()
    }

    /**
     * The null check here is what lets the listener's ensure method take a non-null reason.
     */
    override fun onEnsure(selected: DeliveryCancelReason?) {
        if (selected == null) {
            OrderToastUtils.show(context, context.getString(R.string.wsc_order_please_choose_cancel_order_reason))
        } else {
            listener?.onEnsureClick(selected)
        }
    }
}
