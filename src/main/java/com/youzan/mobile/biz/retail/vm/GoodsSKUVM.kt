/*
 * Wraps GoodsSKUTask requests for goods SPU and SKU details and delivers each outcome as a
 * LiveResult success or failure on one of three LiveData fields. The load and query methods
 * subscribe immediately and keep the subscription in the inherited subscriptions collection.
 * observeGoodsSpu instead returns the unsubscribed Observable. The SKU query chains a second SPU
 * lookup to fill in category fields.
 */
package com.youzan.mobile.biz.retail.vm

import android.arch.lifecycle.MutableLiveData
import com.youzan.mobile.biz.common.module.edit.entity.spu.RetailGoodsSPUDTO
import com.youzan.mobile.biz.retail.common.base.BaseVM
import com.youzan.mobile.biz.retail.common.base.LiveResult
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.http.dto.GoodsSKUDTO
import com.youzan.mobile.biz.retail.http.dto.GoodsSPUDTO
import com.youzan.mobile.biz.retail.http.task.GoodsSKUTask
import com.youzan.mobile.biz.retail.http.task.StoreTask
import rx.Observable
import rx.functions.Action1

class GoodsSKUVM: BaseVM() {
    private val skuTask = GoodsSKUTask()
    val spuLiveData = MutableLiveData<LiveResult<GoodsSPUDTO>>()
    val skuLiveData = MutableLiveData<LiveResult<GoodsSKUDTO>>()
    val retailSpuLiveData = MutableLiveData<LiveResult<RetailGoodsSPUDTO>>()

    @JvmOverloads
    fun loadRetailGoodsSpu(spuID: String, source: Int? = null){
        // Gson serializes this list to "[1,2,3,4,5]" when StoreTask.isSupported() is true, and to
        // "[1,2,3,4]" otherwise.
        val statuses = if (StoreTask.isSupported()) {
            listOf(1, 2, 3, 4, 5)
        } else {
            listOf(1, 2, 3, 4)
        }
        subscriptions.add(skuTask.requestGoodsSpuDetailById(spuID, source, if (statuses.isNotEmpty()) GsonSingleton.gson.toJson(statuses) else null).subscribe(Action1 {
            // postValue is used instead of setValue, so this callback may run off the main thread.
            retailSpuLiveData.postValue(LiveResult.success(it))
        }, Action1 {
            retailSpuLiveData.postValue(LiveResult.failure(it))
        }))
    }
    @JvmOverloads
    fun loadGoodsSpu(spuID: String, source: Int? = null){
        val statuses = if (StoreTask.isSupported()) {
            listOf(1, 2, 3, 4, 5)
        } else {
            listOf(1, 2, 3, 4)
        }
        subscriptions.add(skuTask.queryGoodsSpuDetailById(spuID, source, if (statuses.isNotEmpty()) GsonSingleton.gson.toJson(statuses) else null).subscribe(Action1 {
            spuLiveData.postValue(LiveResult.success(it))
        }, Action1 {
            spuLiveData.postValue(LiveResult.failure(it))
        }))
    }

    /**
     * Uses the same status filter as loadGoodsSpu but subscribes to nothing, so the caller
     * subscribes and owns the subscription.
     */
    fun observeGoodsSpu(spuId: Long, source: Int): Observable<GoodsSPUDTO> {
        val statuses = if (StoreTask.isSupported()) {
            listOf(1, 2, 3, 4, 5)
        } else {
            listOf(1, 2, 3, 4)
        }
        return skuTask.queryGoodsSpuDetailById(spuId.toString(), source, if (statuses.isNotEmpty()) GsonSingleton.gson.toJson(statuses) else null)
    }

    fun queryGoodsSKUDetail(itemId: String?, skuKey: String?, source: Int?) {
        // Only the first SPU response for the SKU's spuId is used; its leaf category id (null
        // becomes 0), category path and item properties are copied onto the same SKU object before
        // it is posted, and an error in either request reaches the failure branch.
        subscriptions.add(skuTask.queryGoodsSkus(itemId, skuKey, source).flatMap { skudto ->
            skuTask.queryGoodsSpuDetailById(skudto.spuId.toString(), source).take(1).map {
                skudto.leafCategoryId = (it.leafCategoryId?:0L)
                skudto.leafCategoryPath = it.leafCategoryPath
                skudto.itemPropertiesModel = it.itemPropertiesModel
                skudto
            }
        }.subscribe(Action1 {
            skuLiveData.postValue(LiveResult.success(it))
        }, Action1 {
            skuLiveData.postValue(LiveResult.failure(it))
        }))
    }

    companion object
}
