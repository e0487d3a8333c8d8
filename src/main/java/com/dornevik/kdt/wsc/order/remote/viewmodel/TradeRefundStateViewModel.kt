/*
 * Requests the refund state list and publishes the result through the base view model's setData. A
 * response without a payload and every error are also published, as a TradeStateData with an empty
 * list and a message. So each finished request leaves a value for observers instead of the
 * previous one.
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel

import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.remote.response.TradeStateData
import com.dornevik.kdt.wsc.order.remote.response.TradeStateListResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderService
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.BaseViewModel
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.RemoteTransformerRx2
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.utils.OrderCheckUtils
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TradeRefundStateViewModel : BaseViewModel<TradeStateData>() {
    private val orderService by lazy { CarmenServiceFactory.createService(OrderService::class.java) }

    fun getNetData(needAll: Boolean = false) {
        val observer = object : ToastObserver<TradeStateListResponse>(OrderCenterConfig.instance.application) {

            // Server-reported errors keep their own message text.
            override fun onError(e: ErrorResponseException) {
                setData(TradeStateData(arrayListOf(), true, e.message.toString()))
            }

            // ErrorResponseException is passed to the overload above, so both error entry points
            // publish the same message; any other throwable gets the fixed text.
            override fun onError(e: Throwable) {
                if (e is ErrorResponseException) {
                    onError(e)
                    return
                }
                setData(TradeStateData(arrayListOf(), true, "request error"))
            }

            override fun onNext(value: TradeStateListResponse) {
                // super.onNext runs first; a body without a response is published as an empty
                // error state rather than skipped.
                super.onNext(value)
                if (value.response != null) setData(value.response)
                else setData(TradeStateData(arrayListOf(), true, "request error"))
            }
        }

        // The request is started from the notNull callback, with kdtId and adminId passed in as k
        // and a; needAll is sent as 1 when true and 0 otherwise, so the default call sends 0.
        OrderCheckUtils.notNull(OrderCenterConfig.instance.configData?.getKdtId(), OrderCenterConfig.instance.configData?.getAdminId()) { k, a ->
            orderService.getTradeRefundStateList(k, a, if (needAll) 1 else 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(RemoteTransformerRx2(OrderCenterConfig.instance.application)).subscribe(observer)
        }
    }
}
