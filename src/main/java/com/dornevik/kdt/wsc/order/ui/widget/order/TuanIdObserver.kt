/*
 * Looks up a tuan id for an order and navigates to the tuan orders through operateView. While the
 * request runs, a progress bar is shown on subscribe and hidden on completion or on a Throwable
 * error. The progress bar is used only when the observer's context is an OrderBaseActivity.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import com.dornevik.kdt.wsc.order.remote.response.OrderTuanIdResponse
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.ui.base.OrderBaseActivity
import com.dornevik.kdt.wsc.order.utils.OrderCheckUtils
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.disposables.Disposable

/**
 *查询拼团id
 */
class TuanIdObserver(private val operateView: OrderOperateView, context: Context) : ToastObserver<OrderTuanIdResponse>(context) {

    override fun onComplete() {
        super.onComplete()
        if (context is OrderBaseActivity) {
            (context as OrderBaseActivity).hideProgressBar()
        }
    }

    override fun onError(e: ErrorResponseException) {
        super.onError(e)
    }

    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        if (context is OrderBaseActivity) {
            (context as OrderBaseActivity).showProgressBar()
        }
    }


    override fun onError(e: Throwable) {
        super.onError(e)
        if (context is OrderBaseActivity) {
            (context as OrderBaseActivity).hideProgressBar()
        }
    }

    override fun onNext(value: OrderTuanIdResponse) {
        super.onNext(value)
        // A missing response gives a null tuanId; OrderCheckUtils.notNull receives it together
        // with the context, and its lambda forwards the pair to gotoTuanOrders.
        OrderCheckUtils.notNull(context, value.response?.tuanId) { context, tuanId ->
            operateView.gotoTuanOrders(context, tuanId)
        }
    }
}
