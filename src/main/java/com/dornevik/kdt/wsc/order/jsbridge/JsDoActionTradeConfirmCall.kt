/*
 * Confirms an order from a web order page by calling the remote confirmOrder service and reporting
 * the outcome. The request goes through RemoteTransformer and a ToastObserver bound to the page
 * context. While it runs, an OrderBaseActivity context shows its progress bar, which is hidden on
 * completion or on a Throwable error. onNext shows a success or failure toast from the boolean
 * response. Completion posts a RefreshOrderItemEvent of type CONFIRM with the order number on the
 * default EventBus.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import android.content.Context
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.dornevik.kdt.wsc.order.enum_.OrderRefreshEventTypeEnum
import com.dornevik.kdt.wsc.order.event.RefreshOrderItemEvent
import com.dornevik.kdt.wsc.order.remote.response.LocalOrderResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderOperateService
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.ui.base.OrderBaseActivity
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class JsDoActionTradeConfirmCall : BaseOrderDetailJsCall() {

    private fun doConfirmOrder(orderNo: String?, context: Context?) {
        // Without a context or an order number, no request is made and nothing is shown.
        if (context == null || orderNo == null) return
        CarmenServiceFactory.createService(OrderOperateService::class.java)
            .confirmOrder(orderNo = orderNo)
            .compose(RemoteTransformer(context))
            .subscribe(object : ToastObserver<LocalOrderResponse>(context) {

                // The refresh event is posted only here on completion, never after an error.
                override fun onComplete() {
                    super.onComplete()
                    if (context is OrderBaseActivity) {
                        context.hideProgressBar()
                    }
                    EventBus.getDefault().post(
                        RefreshOrderItemEvent(OrderRefreshEventTypeEnum.CONFIRM.type, orderNo)
                    )
                }

                override fun onError(e: ErrorResponseException) {
                    super.onError(e)
                }

                // Showing the bar at subscription pairs with the hides in onComplete and
                // onError(Throwable); a context that is not an OrderBaseActivity gets no progress
                // bar.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    if (context is OrderBaseActivity) {
                        context.showProgressBar()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (context is OrderBaseActivity) {
                        context.hideProgressBar()
                    }
                }

                // A null response shows no toast; true shows the success string and false the
                // failure string.
                override fun onNext(value: LocalOrderResponse) {
                    super.onNext(value)
                    val response = value.response
                    if (response != null) {
                        if (response) {
                            OrderToastUtils.show(context,
                                context.getString(R.string.wsc_order_confirm_order_success))
                        } else {
                            OrderToastUtils.show(context,
                                context.getString(R.string.wsc_order_confirm_order_fail))
                        }
                    }
                }
            })

    }

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?, dataProvider: IOrderJsActionDataProvider?, jsMethodData: IJsMethod?) {
        doConfirmOrder(orderNo, webView.context)
    }

    override fun actionPage(): String? {
        return "trade_confirm"
    }
}
