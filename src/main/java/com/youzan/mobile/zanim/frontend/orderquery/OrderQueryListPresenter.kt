/*
 * A ViewModel that queries orders through a remote service, which it creates lazily.
 * getOrderQueryList runs the request on the IO scheduler and maps the response to its item list.
 * It hands the list to a callback on the main thread and reports failures only through the error
 * LiveData. transferOrder instead returns an Observable that has not been subscribed, so the
 * caller decides when the request runs.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.zanim.state.AdminIdStore

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class OrderQueryListPresenter(app: Application) : AndroidViewModel(app) {
    /**
     * The service is created on first use and reused by every call on this ViewModel.
     */
    private val orderQueryAPI: OrderQueryAPI by lazy {
        CarmenServiceFactory.createService(OrderQueryAPI::class.java)
    }
    /**
     * Receives only false, when a list request ends.
     */
    private val loading = MutableLiveData<Boolean>()
    /**
     * Keeps the last failure. A new observer of this long-lived ViewModel receives that old value
     * first, which is why the dialog skips it.
     */
    private val error = MutableLiveData<Throwable>()

    fun getErrorLiveData(): LiveData<Throwable> {
        return error
    }

    fun getLoadingLiveData(): LiveData<Boolean> {
        return loading
    }

    fun getOrderQueryList(conversationId: String,
                          page: Int,
                          pageSize: Int,
                          block: (List<OrderItem>?) -> Unit) {
        orderQueryAPI
                .listOrders(conversationId, page, pageSize)
                .compose(ErrorCheckerTransformer(getApplication()))
                .map {
                    it.response.orderItems
                }
                .doOnTerminate { loading.postValue(false) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { block(it) },
                        { error.postValue(it) }
                )

    }

    /**
     * operatorId is the admin id parsed as a Long. A missing or non-numeric id sends 0. No request
     * is made until the returned Observable is subscribed.
     */
    fun transferOrder(
            orderNo: String
    ): Observable<BaseResponse> {

        return orderQueryAPI
                .checkTransfer(
                        operatorId = AdminIdStore.adminId?.toLongOrNull() ?: 0L,
                        outOrderNo = orderNo
                )
                .compose(ErrorCheckerTransformer(getApplication()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
