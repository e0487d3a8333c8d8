/*
 * Stores the supplier whitelist result in the shared shop config and then asks the presenter to
 * refresh the edit state. A failed request counts as not whitelisted.
 */
package com.youzan.mobile.biz.common.module.edit

import android.content.Context
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber

class SupplierWhiteListSubscriber(context: Context, private val presenter: GoodsEditPresenter) : ToastSubscriber<Boolean>(context) {
    override fun onNext(t: Boolean) {
        handleWhiteListResult(t)
    }

    override fun onError(e: Throwable) {
        handleWhiteListResult(false)
    }

    fun handleWhiteListResult(t: Boolean) {
        ShopConfigDataManager.inNewCategoryWhiteList = t
        presenter.refreshEditState()
    }

}
