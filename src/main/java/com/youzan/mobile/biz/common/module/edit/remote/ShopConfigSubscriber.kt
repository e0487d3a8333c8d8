/*
 * Routes a shop-config response, or its error, into the view model's shopConfigLiveData as a
 * BaseLiveData value or error. This lets observers handle both outcomes through one stream.
 */
package com.youzan.mobile.biz.common.module.edit.remote

import com.youzan.mobile.biz.common.api.response.ItemShopConfigResponse
import com.youzan.mobile.biz.common.module.edit.arch.BaseLiveData
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber

internal class ShopConfigSubscriber: ToastSubscriber<ItemShopConfigResponse>(null) {

    /**
     * Must be set before the subscriber receives anything, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: GoodsEditViewModel

    override fun onNext(response: ItemShopConfigResponse) {
        viewModel.shopConfigLiveData.postValue(BaseLiveData.ofValue(response))
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        viewModel.shopConfigLiveData.postValue(BaseLiveData.ofError(e))
    }
}
