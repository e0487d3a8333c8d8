/*
 * Handles the refuse sheet's buttons: cancel just dismisses the sheet in the holder, while confirm
 * asks the observer's operateView to cancel the order with the selected reason and then dismisses.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OnRefuseClickListener
import kotlin.jvm.internal.Ref

class RefuseOrderClickListener(private val actionSheet: Ref.ObjectRef<RoundCommonActionSheet>, private val observer: RefuseOrderActionObserver)
    : OnRefuseClickListener {

    override fun onCancelClick() {
        actionSheet.element.dismiss()
    }

    override fun onEnsureClick(selected: String) {
        observer.operateView.doCancelOrder(observer.hostContext, observer.orderNo, selected)
        actionSheet.element.dismiss()
    }
}
