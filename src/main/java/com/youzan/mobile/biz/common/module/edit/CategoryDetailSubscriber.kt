/*
 * Takes a category detail response and passes it to the edit view to show category properties,
 * together with the presenter's current goods and the stored flag. Errors are dropped silently.
 */
package com.youzan.mobile.biz.common.module.edit

import android.content.Context
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryDetailResponse
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber

class CategoryDetailSubscriber(context: Context,
                               private val presenter: GoodsEditPresenter,
                               private val categoryId: Long,
                               private val flag: Boolean) : ToastSubscriber<CategoryDetailResponse>(context) {
    override fun onNext(r: CategoryDetailResponse) {
        presenter.editView?.showCategoryProperties(presenter.goodsVO, r.response, flag)
    }

    /**
     * The empty body leaves the view unchanged when the request fails.
     */
    override fun onError(e: Throwable) {
    }

}
