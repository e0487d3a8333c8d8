/*
 * Holds the item-edit screen's remote state. fetchItemDetail subscribes at once and pushes its
 * result or error into itemDetailLiveData. The update and create calls are returned as Observables
 * for the caller to subscribe to. The shop-config and create LiveData fields are filled by
 * separate subscriber classes that hold this view model. Both services are built lazily on first
 * use.
 */
package com.youzan.mobile.biz.common.module.edit.remote

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.youzan.mobile.biz.common.api.response.ItemShopConfigResponse
import com.youzan.mobile.biz.common.module.edit.arch.BaseLiveData
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import io.reactivex.Observable

internal class GoodsEditViewModel : ViewModel() {

    /**
     * Each value is wrapped in BaseLiveData so observers get either a value or an error through
     * one stream. postValue lets updates come from a background thread.
     */
    val shopConfigLiveData = MutableLiveData<BaseLiveData<ItemShopConfigResponse>>()

    val goodsCreateLiveData = MutableLiveData<BaseLiveData<ItemDetailResponse>>()

    val itemDetailLiveData = MutableLiveData<BaseLiveData<ItemDetailResponse>>()


    private val mGoodsEditOldService by lazy {
        CarmenServiceFactory.createService(WscItemRemoteApi::class.java)
    }

    private val mGoodsEditService by lazy {
        CarmenServiceFactory.createService(GoodsEditService::class.java)
    }

    fun fetchItemDetail(context: Context?, itemId: Long) {
        mGoodsEditService
                .getItemDetail(itemId)
                .compose(RemoteTransformer(context))
                .subscribe(object : ToastSubscriber<ItemDetailResponse>(context) {
                    override fun onNext(response: ItemDetailResponse) {
                        itemDetailLiveData.postValue(BaseLiveData.ofValue(response))
                    }

                    // Runs the base handler first, then posts the error so observers of
                    // itemDetailLiveData also see the failure.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        itemDetailLiveData.postValue(BaseLiveData.ofError(e))
                    }
                })
    }

    /**
     * Nothing is sent until the returned Observable is subscribed. RemoteTransformer changes the
     * element type from the Retrofit Response to ItemDetailResponse.
     */
    fun requestGoodsUpdate(context: Context?, paramsMap: Map<String, Any>): Observable<ItemDetailResponse> {
        return mGoodsEditService
                .updateGoodsItem(paramsMap)
                .compose(RemoteTransformer<ItemDetailResponse>(context))
    }

    fun requestGoodsCreate(context: Context?, paramsMap: Map<String, Any>): Observable<ItemDetailResponse> {
        return mGoodsEditService
                .createGoodsItem(paramsMap)
                .compose(RemoteTransformer<ItemDetailResponse>(context))
    }

}
