/*
 * Fetches the refund trade categories for the configured kdtId and adminId, and pushes each
 * outcome to BaseViewModel through setData. Every failure is turned into a TradeCategoryData with
 * an empty group list, isError set and a message. The request is built inside the
 * OrderCheckUtils.notNull callback, which receives both ids read from configData.
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel

import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.remote.response.GroupData
import com.dornevik.kdt.wsc.order.remote.response.TradeCategoryData
import com.dornevik.kdt.wsc.order.remote.response.TradeCategoryListResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderService
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.BaseViewModel
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.RemoteTransformerRx2
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.utils.OrderCheckUtils
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TradeRefundCategoryViewModel : BaseViewModel<TradeCategoryData>() {
    private val orderService by lazy {
        CarmenServiceFactory.createService(OrderService::class.java)
    }

    fun getNetData() {
        // Two onError overloads are given: the ErrorResponseException one passes on the server's
        // message, and the Throwable one sends the fixed text request error.
        val observer = object : ToastObserver<TradeCategoryListResponse>(OrderCenterConfig.instance.application) {
            override fun onError(e: ErrorResponseException) {
                setData(TradeCategoryData(ArrayList<GroupData>(), isError = true, errMsg = e.message.toString()))
            }

            override fun onNext(value: TradeCategoryListResponse) {
                // The base onNext runs first; a reply without a response is then reported as an
                // error, not passed on as null.
                super.onNext(value)
                if (value.response != null) {
                    setData(value.response)
                } else {
                    setData(TradeCategoryData(ArrayList<GroupData>(), isError = true, errMsg = "request error"))
                }
            }

            override fun onError(e: Throwable) {
                setData(TradeCategoryData(ArrayList<GroupData>(), isError = true, errMsg = "request error"))
            }
        }
        OrderCheckUtils.notNull(OrderCenterConfig.instance.configData?.getKdtId(), OrderCenterConfig.instance.configData?.getAdminId()) { kdtId, adminId ->
            orderService.getRefundTradeCategoriesList(kdtId, adminId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                .subscribe(observer)
        }

    }
}
