/*
 * Loads the order category groups for the current shop and admin and publishes the result through
 * BaseViewModel.setData. getNetData builds the observer first, then makes the request inside the
 * lambda passed to OrderCheckUtils.notNull with both ids read from the config. The request runs on
 * the io scheduler and the result is handled on the main thread after RemoteTransformerRx2. Every
 * failure path publishes a TradeCategoryData with an empty group list and isError set, so the UI
 * gets a result it can render.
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

class TradeCategoryViewModel: BaseViewModel<TradeCategoryData>() {

    /**
     * The service is created on the first getNetData call and reused for every later call.
     */
    private val orderService: OrderService by lazy { CarmenServiceFactory.createService(OrderService::class.java) }

    fun getNetData() {
        val MObserver: ToastObserver<TradeCategoryListResponse> = object : ToastObserver<TradeCategoryListResponse>(OrderCenterConfig.instance.application) {
            // A null message becomes the text "null" through toString, so errMsg is never null
            // here.
            override fun onError(e: ErrorResponseException) {
                val list = ArrayList<GroupData>()
                val erStr = e.message.toString()
                setData(TradeCategoryData(list, isError = true, errMsg = erStr))
            }

            // Other failures carry the fixed text "request error" rather than the exception's own
            // message.
            override fun onError(e: Throwable) {
                val list = ArrayList<GroupData>()
                setData(TradeCategoryData(list, isError = true, errMsg = "request error"))
            }

            override fun onNext(value: TradeCategoryListResponse) {
                super.onNext(value)
                // A successful call whose response field is null is treated like an error: when
                // response is null the let yields null and the elvis branch publishes the error
                // data.
                value.response?.let {
                    setData(it)
                }?:let {
                    val list = ArrayList<GroupData>()
                    setData(TradeCategoryData(list, isError = true, errMsg = "request error"))
                }
            }
        }


        // Either id can be null, because configData is accessed with safe calls.
        OrderCheckUtils.notNull(
                OrderCenterConfig.instance.configData?.getKdtId(),
                OrderCenterConfig.instance.configData?.getAdminId()
        ) { kdtId, adminId ->
            orderService.getTradeCategoriesList(kdtId,adminId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                    .subscribe(MObserver)
        }
    }
}
