/*
 * Observes the close-order request and, after the base ToastObserver's handling, toasts the
 * outcome through the host context. A successful close also posts a CLOSE refresh event for
 * orderNo on the default EventBus.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.enum_.OrderRefreshEventTypeEnum
import com.dornevik.kdt.wsc.order.event.RefreshOrderItemEvent
import com.dornevik.kdt.wsc.order.remote.response.OrderCloseResponse
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.remote.response.ErrorResponseException
import org.greenrobot.eventbus.EventBus

/**
 *关闭交易订单
 */
class CloseOrderObserver(private val hostContext: Context, private val orderNo: String, context: Context) : ToastObserver<OrderCloseResponse>(context) {

    override fun onError(e: ErrorResponseException) {
        super.onError(e)
    }

    override fun onNext(value: OrderCloseResponse) {
        super.onNext(value)
        // response is used directly as a non-null Boolean, so only true leads to the success toast
        // and the event.
        if (value.response) {
            OrderToastUtils.show(hostContext, hostContext.getString(R.string.wsc_order_close_order_success))
            EventBus.getDefault().post(RefreshOrderItemEvent(OrderRefreshEventTypeEnum.CLOSE.type, orderNo))
        } else {
            OrderToastUtils.show(hostContext, hostContext.getString(R.string.wsc_order_close_order_fail))
        }
    }
}
