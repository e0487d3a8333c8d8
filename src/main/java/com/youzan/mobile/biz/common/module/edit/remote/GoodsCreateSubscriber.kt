/*
 * Posts a successful item-create response into the view model's goodsCreateLiveData. Only onNext
 * is overridden, so errors go through ToastSubscriber's own handling.
 */
package com.youzan.mobile.biz.common.module.edit.remote

import com.youzan.mobile.biz.common.module.edit.arch.BaseLiveData
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber

internal class GoodsCreateSubscriber: ToastSubscriber<ItemDetailResponse>(null) {

    /**
     * Must be assigned before a response arrives, or onNext throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: GoodsEditViewModel

    override fun onNext(response: ItemDetailResponse) {
        viewModel.goodsCreateLiveData.postValue(BaseLiveData.ofValue(response))
    }
}
