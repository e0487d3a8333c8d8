/*
 * Loads a paged trade list from OrderService and keeps it in one mutable list that is pushed to
 * the data LiveData, while stateData carries each request's message and the hasMore flag.
 * getNetData asks for the current page, appends only orders whose orderNo is not already listed,
 * and advances page only after a successful reply. refreshData resets page, total, hasMore and the
 * list before fetching, so it starts the list again from page 1. refreshDataByOrderNo and
 * removeOrderByOrderNo edit entries of that same list in place and re-emit it.
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.remote.response.TradeListResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderService
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.RequestStateData
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import com.youzan.mobile.zanlog.Log

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class TradeListViewModelV2 : ViewModel() {

    private val orderService by lazy {
        CarmenServiceFactory.createService(OrderService::class.java)
    }

    /**
     * Sent as pageSize on every paged request, so each reply holds at most 10 items.
     */
    private val DEFAULT_PAGE_SIZE = 10

    var data: MutableLiveData<List<TradeItem>> = MutableLiveData()

    var stateData: MutableLiveData<RequestStateData> = MutableLiveData()

    /**
     * The one list instance that every emission of data points to; it is changed in place rather
     * than replaced.
     */
    private var dataLIst = mutableListOf<TradeItem>()

    var page = 1

    var total = 0

    var hasMore = true

    fun getNetData(params: MutableMap<String, Any>) {
        // The caller's map is changed: page and pageSize are overwritten on each call, so the same
        // map can be passed again for the next page.
        params["page"] = page
        params["pageSize"] = DEFAULT_PAGE_SIZE
        val netObserver = object : Observer<Response<TradeListResponse>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: Response<TradeListResponse>) {
                if (t.isSuccessful) {
                    if (t.body()?.errorResponse != null) {
                        // A successful HTTP reply can still carry an errorResponse; its msg is
                        // shown, or a fixed message if msg is null, and page is not advanced.
                        stateData.value = RequestStateData(true, t.body()?.errorResponse?.msg
                                ?: "系统异常", hasMore)
                    } else {
                        // If the body has neither errorResponse nor response, neither data nor
                        // stateData is updated.
                        if (t.body()?.response != null) {
                            t.body()?.response?.apply {
                                if (items.isNotEmpty()) {
                                    // only add items whose order number is not already listed
                                    items.forEach {
                                        // Each new item is compared with every listed item and is
                                        // added only if no orderNo matches. With A and B listed
                                        // and a page holding B and C, only C is added; a repeat
                                        // within one page is also skipped, since its first copy is
                                        // already listed.
                                        var isAdd = true
                                        dataLIst.forEach { dataItem ->
                                            if (it.orderNo == dataItem.orderNo) {
                                                isAdd = false
                                            }
                                        }
                                        if (isAdd) {
                                            dataLIst.add(it)
                                        }
                                    }
                                }
                                // Inside apply, plain total and hasMore mean the response's
                                // fields, so the outer fields are named explicitly.
                                this@TradeListViewModelV2.total = this.total
                                this@TradeListViewModelV2.hasMore = this.hasMore
                                // The page advances only here, after a reply with a response, so a
                                // failed page is requested again on the next call; after page 1
                                // succeeds, the next request asks for page 2.
                                this@TradeListViewModelV2.page++
                                data.postValue(dataLIst)
                            }
                            // Sent after hasMore is copied, so it carries the value just read from
                            // the reply.
                            stateData.value = RequestStateData(true, "", hasMore)
                        }
                    }
                } else {
                    // The HTTP status was not successful; a fixed message is sent and paging state
                    // is unchanged.
                    stateData.value = RequestStateData(true, "请求失败，请检查网络", hasMore)
                }
            }

            // ErrorResponseException reports its own message; any other failure reports a network
            // error.
            override fun onError(e: Throwable) {
                if (e is ErrorResponseException) {
                    stateData.value = RequestStateData(true, e.message.toString(), hasMore)
                } else {
                    stateData.value = RequestStateData(true, "请求失败，请检查网络", hasMore)
                }
            }

        }
        // observeOn(mainThread) lets the observer set LiveData.value directly, which must run on
        // the main thread.
        orderService.getOrderList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(SchedulerTransformer())
                .subscribe(netObserver)
    }

    /**
     * The fields and the list are reset before the fetch, so getNetData sends page 1 and nothing
     * is deduplicated against old rows.
     */
    fun refreshData(params: MutableMap<String, Any>) {
        total = 0
        page = 1
        hasMore = true
        dataLIst.clear()
        getNetData(params)
    }

    /**
     * Looks up one order with keywordType order_no and pageSize 1, then swaps the returned item
     * into every listed entry with the same orderNo. Paging fields are not touched.
     */
    fun refreshDataByOrderNo(orderNo: String) {
        val orderObserver = object : Observer<Response<TradeListResponse>> {
            override fun onComplete() {
                // The only place in this method that sends a state with an empty message.
                stateData.value = RequestStateData(true, "", hasMore)
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: Response<TradeListResponse>) {
                if (t.isSuccessful) {
                    if (t.body()?.response != null) {
                        t.body()?.response?.apply {
                            try {
                                // Only the first returned item is used; an empty result leaves the
                                // list as it is.
                                if (items.size > 0) {
                                    val tradeItem = items[0]
                                    (0 until dataLIst.size).forEach {
                                        if (dataLIst[it].orderNo == tradeItem.orderNo) {
                                            dataLIst[it] = tradeItem
                                        }
                                    }
                                }
                                // The list is re-emitted even when no entry matched.
                                data.value = dataLIst
                            } catch (e: Exception) {
                                Log.error("WscOrder", "刷新item异常: " + e.message)
                            }
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (e is ErrorResponseException) {
                    // Only ErrorResponseException is reported, with false as the first argument,
                    // where every other path here passes true; other errors are not reported.
                    stateData.value = RequestStateData(false, e.message.toString(), hasMore)
                }
            }

        }
        val params = mutableMapOf<String, Any>()
        params["keywordType"] = "order_no"
        params["keyword"] = orderNo
        params["page"] = 1
        params["pageSize"] = 1
        orderService.getOrderList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(SchedulerTransformer())
                .subscribe(orderObserver)
    }

    /**
     * Removes the first entry with this orderNo and re-emits the list; a null or unmatched orderNo
     * changes nothing and emits nothing.
     */
    fun removeOrderByOrderNo(orderNo: String?) {
        if (orderNo != null) {
            try {
                (0 until dataLIst.size).forEach {
                    if (dataLIst[it].orderNo == orderNo) {
                        dataLIst.removeAt(it)
                        data.value = dataLIst
                        // Because forEach is inline, this return leaves the method. Stopping here
                        // matters: the range was fixed at the old size, so after removeAt, reading
                        // the next index could go past the end.
                        return
                    }
                }
            } catch (e: Exception) {
                Log.error("WscOrder", "移除item异常: " + e.message)
            }
        }
    }
}
