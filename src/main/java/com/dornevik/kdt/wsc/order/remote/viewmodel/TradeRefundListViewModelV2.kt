/*
 * Loads the refund list one page at a time and builds it into one list. getNetData adds paging
 * keys to the caller's filter map and runs the request on an IO thread. It merges items whose
 * refundNo is not already held into dataLIst, then publishes the list through data and the outcome
 * through stateData. page, hasMore, total and dataLIst carry over between calls, so repeated
 * getNetData calls append later pages; refreshData resets them to start again at page 1.
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.dornevik.kdt.wsc.order.entity.TradeRefundItem
import com.dornevik.kdt.wsc.order.remote.response.TradeRefundListResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderService
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.RequestStateData
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class TradeRefundListViewModelV2 : ViewModel() {
    private val orderService by lazy { CarmenServiceFactory.createService(OrderService::class.java) }

    private val DEFAULT_PAGE_SIZE = 10

    var data = MutableLiveData<List<TradeRefundItem>>()
    var total = 0

    var stateData = MutableLiveData<RequestStateData>()

    private val dataLIst = ArrayList<TradeRefundItem>()

    //分页索引
    var page = 1
    //是否有更多
    var hasMore = true
    var deliveryNo = ""

    /**
     * Writes page and pageSize into the given map itself, so the caller's map keeps those two keys
     * after the call.
     */
    fun getNetData(params: MutableMap<String, Any>) {
        params["page"] = page
        params["pageSize"] = DEFAULT_PAGE_SIZE
        orderService.getOrderRefundList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(SchedulerTransformer()).subscribe(object : Observer<Response<TradeRefundListResponse>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // ErrorResponseException reports its own message; any other error is reported as a
            // network failure message.
            override fun onError(e: Throwable) {
                if (e is ErrorResponseException) {
                    stateData.value = RequestStateData(true, e.message.toString(), hasMore)
                } else {
                    stateData.value = RequestStateData(true, "请求失败，请检查网络", hasMore)
                }
            }

            override fun onNext(t: Response<TradeRefundListResponse>) {
                if (t.isSuccessful) {
                    // An HTTP success can still carry an errorResponse; its msg, or the fixed
                    // fallback when msg is null, becomes the state message and page is not
                    // advanced.
                    if (t.body()?.errorResponse != null) {
                        stateData.value = RequestStateData(true, t.body()?.errorResponse?.msg
                                ?: "系统异常", hasMore)
                    } else if (t.body()?.response != null) {
                        val datas = t.body()?.response
                        if (datas != null) {
                            if (datas.items.isNotEmpty()) {
                                // A new item is dropped if any item already in the list has the
                                // same refundNo; accepted items are appended as the loop goes, so
                                // a repeat within the same page is dropped too.
                                for (newItem in datas.items) {
                                    var pass = true
                                    for (oldItem in dataLIst) {
                                        if (newItem.refundNo == oldItem.refundNo && pass) {
                                            pass = false
                                        }
                                    }
                                    if (pass) {
                                        dataLIst.add(newItem)
                                    }
                                }
                            }

                            total = datas.total
                            // Example: with total 25, pages of 10 bring the list to 10, 20 and 25
                            // items, and hasMore stays true until the third page makes 25 < 25
                            // false.
                            hasMore = dataLIst.size < total
                            // Only a page that returned a response advances the index; on every
                            // error path page is unchanged, so the next call requests the same
                            // page again.
                            page++
                            data.postValue(dataLIst)
                            stateData.value = RequestStateData(true, "", hasMore)
                        }
                        if (params["deliveryNo"] != null) deliveryNo = params["deliveryNo"].toString()
                    }
                } else {
                    stateData.value = RequestStateData(true, "请求失败，请检查网络", hasMore)
                }
            }
        })
    }

    /**
     * These resets must happen before getNetData, which reads page when it fills the request map.
     */
    fun refreshData(params: MutableMap<String, Any>) {
        total = 0
        page = 1
        hasMore = true
        dataLIst.clear()
        getNetData(params)
    }
}
