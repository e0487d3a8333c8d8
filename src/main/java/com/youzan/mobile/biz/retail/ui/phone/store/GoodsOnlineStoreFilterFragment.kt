/*
 * Works like GoodsStoreFilterFragment, except that every page request calls StoreVM's
 * newSearchOnlineStore with the ONLINE type.
 */
package com.youzan.mobile.biz.retail.ui.phone.store

import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO

import rx.Observable

class GoodsOnlineStoreFilterFragment : GoodsStoreFilterFragment() {

    override fun fetchPage(page: Int): Observable<List<OfflineStoreDTO>> {
        return mStoreVM.newSearchOnlineStore("ONLINE", true, context!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
