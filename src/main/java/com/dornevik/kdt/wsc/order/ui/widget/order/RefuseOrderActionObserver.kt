/*
 * When the reject reasons arrive, builds a reason chooser of plain strings and shows it in a
 * RoundCommonActionSheet on the host activity's fragment manager, under the tag "refuse_reason".
 * The chooser's cancel and ensure buttons go to a RefuseOrderClickListener, which is given the
 * sheet holder and this observer. A response with no reason list shows no sheet.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.remote.response.RejectOrderReasonsResponse
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.ReasonChooseView
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import kotlin.jvm.internal.Ref

/**
 * Receives the reject reasons of a local (same-city) order and shows them in a sheet; the chosen
 * reason goes to [RefuseOrderClickListener], which sends the rejection through [operateView].
 */
class RefuseOrderActionObserver(val operateView: OrderOperateView, val hostContext: Context, val orderNo: String, context: Context)
    : ToastObserver<RejectOrderReasonsResponse>(context) {

    override fun onNext(value: RejectOrderReasonsResponse) {
        super.onNext(value)
        // When the list is null, only the base observer's handling runs.
        val reasons = value.response ?: return
        // The sheet is created before the listener, and the listener is handed the holder, so both
        // work on the same sheet instance.
        val sheet = Ref.ObjectRef<RoundCommonActionSheet>()
        sheet.element = RoundCommonActionSheet.newInstance()
        val clickListener = RefuseOrderClickListener(sheet, this)
        // The anonymous subclass exposes setReasons because setItems is protected in
        // ReasonChooseView.
        val reasonView = object : ReasonChooseView<String>(hostContext) {
            fun setReasons(list: List<String>) = setItems(list)

            override fun labelOf(item: String): String = item

            override fun onCancel() {
                clickListener.onCancelClick()
            }

            override fun onEnsure(selected: String?) {
                // selected is null when no row is checked; the sheet then stays open and only a
                // toast asks for a reason.
                if (selected == null) {
                    OrderToastUtils.show(hostContext, hostContext.getString(R.string.wsc_order_please_choose_cancel_order_reason))
                } else {
                    clickListener.onEnsureClick(selected)
                }
            }
        }
        reasonView.setReasons(reasons)
        // Precondition: hostContext must be a FragmentActivity, or this cast throws
        // ClassCastException. The string used for the toast also serves as the sheet's title.
        sheet.element.setTitle(hostContext.getString(R.string.wsc_order_please_choose_cancel_order_reason))
                .setListener(RefuseSheetCloseListener())
                .setAddView(reasonView)
                .show((hostContext as FragmentActivity).supportFragmentManager, "refuse_reason")
    }
}
