/*
 * Reuses the source filter's checking, coloring and click handling but relabels type 1 with the
 * all-groups string. Types 1 to 3 are unchanged, so EXTRA_SOURCE_TYPE selects the same rows.
 */
package com.youzan.mobile.biz.common.ui.filter

import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.vo.ItemSourceStatus
import io.reactivex.Observable

class ItemSourceFilterGroupFragment : ItemSourceFilterFragment() {
    override fun fetchPage(page: Int): Observable<List<ItemSourceStatus>> {
        return Observable.just(listOf(
                ItemSourceStatus(1, getString(R.string.item_sdk_goods_all_group)),
                ItemSourceStatus(2, getString(R.string.item_sdk_goods_chain_center_source)),
                ItemSourceStatus(3, getString(R.string.item_sdk_goods_chain_branch_source))
        ))
    }
}
