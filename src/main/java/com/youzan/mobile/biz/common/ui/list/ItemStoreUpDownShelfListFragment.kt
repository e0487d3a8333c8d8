/*
 * Shows a paged list of offline stores and applies a shelf change to the chosen items across them.
 * Stores load page by page through fetchPage. onStoreVmReady sets up result observers, the user's
 * confirmation reaches onShelfChangeConfirmed, and either result toasts a message and closes the
 * host activity with RESULT_OK.
 */
package com.youzan.mobile.biz.common.ui.list

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.vm.ItemListVM
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.ui.phone.offline.GoodsStoreListFragment
import rx.Observable

class ItemStoreUpDownShelfListFragment: GoodsStoreListFragment() {

    /**
     * Assigned in onStoreVmReady; onShelfChangeConfirmed must not run before that, or the lateinit
     * access throws.
     */
    private lateinit var goodsVM: ItemListVM

    /**
     * 300 stores per page when MobileItemModule.isModeOneOrTwo() is true, otherwise 20.
     */
    override fun getPageSize() = if (MobileItemModule.isModeOneOrTwo()) 300 else 20

    override fun onStoreVmReady() {
        goodsVM = ViewModelProviders.of(this).get(ItemListVM::class.java)
        // Shows the result's error message if it has one, else the success string, then sets
        // RESULT_OK and backs out; the cast assumes the context is an Activity.
        goodsVM.updateResult.observe(this, Observer{
            ToastUtil.show(context, it?.error?.message?: getString(R.string.item_sdk_retail_goods_off_shelf_success))
            (context as Activity).setResult(Activity.RESULT_OK)
            (context as Activity).onBackPressed()
        })

        goodsVM.deleteResult.observe(this, Observer {
            ToastUtil.show(context, it?.error?.message?: getString(R.string.item_sdk_retail_goods_on_shelf_success))
            (context as Activity).setResult(Activity.RESULT_OK)
            (context as Activity).onBackPressed()
        })
    }

    /**
     * mOffShelf false calls updateItems and true calls deleteItems. Duplicate ids collapse through
     * toSet, and subKdts is sent as the list's toString text, so [3, 7] becomes "[3, 7]".
     * context!! throws if the fragment is detached.
     */
    override fun onShelfChangeConfirmed(itemIds: List<Long>, shopId: Int, subKdts: List<Long>) {
        if (!mOffShelf) {
            goodsVM.updateItems(itemIds.toSet(), subKdts.toString(), context = context!!)
        } else {
            goodsVM.deleteItems(itemIds.toSet(), subKdts.toString(), context = context!!)
        }
    }

    /**
     * The store name is the search box's keyword, and the page number is passed through unchanged.
     */
    override fun fetchPage(page: Int): Observable<List<OfflineStoreDTO>> = mStoreVM
            .searchOnlineStore(storeName = searchKeyword,
                    pageNo = page, context = context!!)

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
