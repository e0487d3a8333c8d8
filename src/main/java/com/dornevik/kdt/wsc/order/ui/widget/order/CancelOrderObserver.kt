/*
 * Observes the merchant cancel-order request: after the base ToastObserver has handled each
 * result, it toasts success or failure through the host context. On success it also posts a
 * refresh for this order on the default EventBus, so subscribers can reload the item.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.enum_.OrderRefreshEventTypeEnum
import com.dornevik.kdt.wsc.order.event.RefreshOrderItemEvent
import com.dornevik.kdt.wsc.order.remote.response.LocalOrderResponse
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.remote.response.ErrorResponseException
import org.greenrobot.eventbus.EventBus

/**
 *商家取消交易订单
 */
class CancelOrderObserver(private val hostContext: Context, private val orderNo: String, context: Context) : ToastObserver<LocalOrderResponse>(context) {

    override fun onError(e: ErrorResponseException) {
        super.onError(e)
    }

    override fun onNext(value: LocalOrderResponse) {
        super.onNext(value)
        // Anything other than true takes the failure branch.
        if (value.response == true) {
            OrderToastUtils.show(hostContext, hostContext.getString(R.string.wsc_order_cancel_order_success))
            // Subscribers receive the REFUSE refresh type together with orderNo to find the item.
            EventBus.getDefault().post(RefreshOrderItemEvent(OrderRefreshEventTypeEnum.REFUSE.type, orderNo))
        } else {
            OrderToastUtils.show(hostContext, hostContext.getString(R.string.wsc_order_cancel_order_fail))
        }
    }
}
