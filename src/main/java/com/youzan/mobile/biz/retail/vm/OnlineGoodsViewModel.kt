/*
 * Data-binding state for an online goods screen: loading and empty flags, the chosen store, group
 * and sale status, and whether the sale-status, search and filter controls show.
 */
package com.youzan.mobile.biz.retail.vm

import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.base.BaseVM
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO
import com.youzan.mobile.biz.retail.vo.OnlineSaleStatus

class OnlineGoodsViewModel : BaseVM(){

    val loadingObservable = ObservableBoolean(false)

    val storeObservable = ObservableField<OfflineStoreDTO>()

    val groupObservable = ObservableField<OnlineGoodsGroupVO>()

    val saleStatusObservable = ObservableField<OnlineSaleStatus>()

    val emptyObservable = ObservableBoolean(false)

    val showSaleStatusObservable = ObservableBoolean(false)

    val showSearchObservable = ObservableBoolean(true)
    val showFilterObservable = ObservableBoolean(true)

    /**
     * This is evaluated once at construction, while groupObservable is still empty, so it takes
     * the isModeZero() fallback label and does not follow later group changes.
     */
    val title = groupObservable.get()?.title ?:
        (if (MobileItemModule.isModeZero()) "全部分组" else "最新商品")

}
