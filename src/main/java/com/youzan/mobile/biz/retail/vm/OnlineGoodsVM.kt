/*
 * Forwards online goods listing, deletion, on-sale and off-sale requests to OnlineGoodsTask. The
 * paged search returns the task's Observable for the caller to subscribe to. The three batch
 * actions subscribe here, keep the subscription in the inherited subscriptions collection, and
 * write LiveResult(error, result) to their own LiveData. Those writes use setValue, so the task's
 * Observables must emit on the main thread.
 */
package com.youzan.mobile.biz.retail.vm

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.youzan.mobile.biz.retail.bo.OnlineGoodsFilterRequest
import com.youzan.mobile.biz.retail.common.base.BaseVM
import com.youzan.mobile.biz.retail.common.base.LiveResult
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask
import com.youzan.mobile.biz.retail.vo.GoodsListItemVO
import rx.Observable
import rx.Subscriber

class OnlineGoodsVM : BaseVM() {
    private val mOnlineGoodsTask = OnlineGoodsTask()
    var onSaleResultLiveData = MutableLiveData<LiveResult<Boolean>>()
    var offSaleResultLiveData = MutableLiveData<LiveResult<Boolean>>()
    var removeResultLiveData = MutableLiveData<LiveResult<Boolean>>()


    fun searchGoods(
        pageNo: Int,
        pageSize: Int,
        filterRequest: OnlineGoodsFilterRequest,
        context: Context
    ): Observable<List<GoodsListItemVO>> {
        // The task takes pageSize before pageNo, the reverse of this method's parameter order.
        return mOnlineGoodsTask.getGoodsList(pageSize, pageNo, filterRequest, context)
    }

    fun removeGoods(selectedIds: Set<Long>, context: Context) {
        // The id set is copied into a new ArrayList before it is passed to the task.
        subscriptions.add(mOnlineGoodsTask.deleteGoodsList(ArrayList(selectedIds), context)
            .subscribe(object : Subscriber<Boolean>() {
                override fun onError(e: Throwable) {
                    removeResultLiveData.value = LiveResult(e, false)

                }

                override fun onNext(t: Boolean?) {
                    removeResultLiveData.value = LiveResult(null, t)
                }

                override fun onCompleted() {
                }

            }))
    }


    @JvmOverloads
    fun setGoodsOnSale(
        selectedIds: Set<Long>,
        channelIds: List<Long>? = null,
        storeId: Long? = null,
        context: Context
    ) {
        // A null or empty channelIds list is sent as null, and any other list as JSON, so [3, 7]
        // becomes "[3,7]"; a storeId that is null or not above 0 is sent as null, so 42 becomes
        // "42" but 0 becomes null.
        subscriptions.add(mOnlineGoodsTask.changeGoodsState(
            selectedIds.toList(),
            if (channelIds.isNullOrEmpty()) null else GsonSingleton.gson.toJson(channelIds),
            storeId?.takeIf { it > 0 }?.let { GsonSingleton.gson.toJson(it) },
            context
        )
            .subscribe(object : Subscriber<Boolean>() {
                override fun onError(e: Throwable) {
                    onSaleResultLiveData.value = LiveResult(e, false)

                }

                override fun onNext(t: Boolean?) {
                    onSaleResultLiveData.value = LiveResult(null, t)
                }

                override fun onCompleted() {
                }

            }))
    }

    @JvmOverloads
    fun setGoodsOffSale(
        selectedIds: Set<Long>,
        channelIds: List<Long>? = null,
        storeId: Long? = null,
        context: Context
    ) {

        // Arguments are encoded the same way as in setGoodsOnSale, but the call goes through
        // enableGoods and the result lands on offSaleResultLiveData.
        subscriptions.add(mOnlineGoodsTask.enableGoods(
            selectedIds.toList(),
            if (channelIds.isNullOrEmpty()) null else GsonSingleton.gson.toJson(channelIds),
            storeId?.takeIf { it > 0 }?.let { GsonSingleton.gson.toJson(it) },
            context
        )
            .subscribe(object : Subscriber<Boolean>() {
                override fun onError(e: Throwable) {
                    offSaleResultLiveData.value = LiveResult(e, false)

                }

                override fun onNext(t: Boolean?) {
                    offSaleResultLiveData.value = LiveResult(null, t)

                }

                override fun onCompleted() {
                }
            }))
    }
}
