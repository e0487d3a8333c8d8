/*
 * Turns a fetched list of close reasons into an action sheet. When the response carries data, it
 * builds an OrderCloseView of the reasons and wires its buttons to dismiss the sheet or to ask
 * operateView to close the order with the chosen reason id. It then shows the sheet in the host
 * activity. Nothing is shown when the response body is null.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.enum_.OrderOperateBtnEnum
import com.dornevik.kdt.wsc.order.remote.response.CloseReasonData
import com.dornevik.kdt.wsc.order.remote.response.OrderCloseReasonsResponse
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OnOrderCloseClickListener
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OrderCloseView
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.disposables.Disposable

class CloseOrderActionObserver(private val operateView: OrderOperateView, private val hostContext: Context, private val orderNo: String, context: Context) : ToastObserver<OrderCloseReasonsResponse>(context) {

    override fun onComplete() {
        super.onComplete()
    }

    override fun onError(e: ErrorResponseException) {
        super.onError(e)
    }

    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
    }

    override fun onNext(value: OrderCloseReasonsResponse) {
        super.onNext(value)
        // A null resp skips the sheet entirely, leaving only the base class handling.
        value.resp?.let {
            val orderView = OrderCloseView(hostContext)
            orderView.setData(it.reasons)
            // The sheet is created before the listener so both button callbacks can dismiss this
            // same sheet instance.
            val refuseSheet = RoundCommonActionSheet.newInstance()
            orderView.listener = object : OnOrderCloseClickListener {

                override fun onCancelClick() {
                    refuseSheet.dismiss()
                }

                override fun onEnsureClick(chooseData: CloseReasonData?) {
                    // With no reason picked, a prompt is toasted and the sheet still closes after
                    // the branch, so the user has to start the close action again.
                    if (chooseData == null) {
                        OrderToastUtils.show(hostContext, "请选择取消订单理由")
                    } else {
                        operateView.doCloseOrder(hostContext, orderNo, chooseData.id)
                    }
                    refuseSheet.dismiss()
                }
            }

            val titleTxt = hostContext.getString(R.string.wsc_order_please_choose_cancel_order_reason)
            val fragment = refuseSheet.setTitle(titleTxt).setListener(object : RoundCommonActionSheet.CloseClickListener {

                override fun onClickClose(dialog: DialogFragment) {
                    dialog.dismiss()
                }
            }).setAddView(orderView)
            // hostContext must be a FragmentActivity, or this cast throws ClassCastException; the
            // CANCEL_ORDER type string serves as the fragment tag.
            fragment.show((hostContext as FragmentActivity).supportFragmentManager,
                    OrderOperateBtnEnum.CANCEL_ORDER.type
            )
        }
    }
}
