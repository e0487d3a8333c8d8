/*
 * Updates load-more after each shop page, then ends both loading indicators.
 */
package com.youzan.mobile.scrm.ui

import com.youzan.mobile.scrm.entity.ChooseShopEntity
import com.youzan.wantui.widget.YzRefreshLayout

import io.reactivex.functions.Consumer

class ChooseShopConsumer(private val adapter: ChainShopSubShopAdapter, private val layout: YzRefreshLayout) : Consumer<ChooseShopEntity> {
    override fun accept(entity: ChooseShopEntity?) {
        entity?.let {
            // Disables load-more once the adapter's items plus this page reach total. For example,
            // 20 + 5 ≥ 25 disables it.
            if (it.total <= (adapter.getItems()?.size?:0) + (it.data?.size?:0)) {
                layout.setEnableLoadMore(false)
            } else {
                layout.setEnableLoadMore(true)
            }
        }
        // These run even when the entity is null.
        layout.finishRefresh()
        layout.finishLoadMore()
    }

}
