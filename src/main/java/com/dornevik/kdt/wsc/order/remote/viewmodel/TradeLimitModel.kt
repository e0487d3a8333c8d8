/*
 * Fetches the shop's order limit and publishes it through setData, using null for every failure
 * and for a missing response body. Because of this, observers cannot tell an error apart from a
 * shop that has no limit. Unlike the category model, no shop or admin id is needed. The request
 * runs on the io scheduler, passes through RemoteTransformerRx2, and the result is delivered on
 * the main thread.
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel

import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.remote.response.OrderLimitItem
import com.dornevik.kdt.wsc.order.remote.response.OrderLimitResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderService
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.BaseViewModel
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.RemoteTransformerRx2
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The data type is nullable so that null can stand for "no limit available".
 */
class TradeLimitModel: BaseViewModel<OrderLimitItem?>() {

    private val orderService: OrderService by lazy { CarmenServiceFactory.createService(OrderService::class.java) }

    fun getNetData() {
        val MObserver: ToastObserver<OrderLimitResponse> = object : ToastObserver<OrderLimitResponse>(OrderCenterConfig.instance.application) {
            // Both error overloads publish the same null, so any error message is dropped at this
            // point.
            override fun onError(e: ErrorResponseException) {
                setData(null)
            }

            override fun onError(e: Throwable) {
                setData(null)
            }

            override fun onNext(value: OrderLimitResponse) {
                super.onNext(value)
                // A null response field gives the same null as an error does.
                value.response?.let {
                    setData(it)
                }?:let {
                    setData(null)
                }
            }
        }

        // Each call to getNetData subscribes again and so sends a new request.
        orderService.getShopOrderLimit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                .subscribe(MObserver)

    }
}
