/*
 * Lets the user pick one store from a list that StoreVM's searchOnlineStore returns.
 * AbsListFragment calls fetchPage for data and passes each result to onDataLoaded. In mode zero,
 * onDataLoaded puts a synthetic kdtId -1 entry first on page zero. onCreate sets up the view model
 * and the initial selectedKdtId from EXTRA_KDT_ID. bindItem highlights the matching row from
 * selectedKdtId. A click stores the new id, refreshes the list and posts the store under
 * EXTRA_GOODS_STORE via postSharedData. Subclasses can replace fetchPage and reuse mStoreVM, which
 * is protected.
 */
package com.youzan.mobile.biz.retail.ui.phone.store

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.biz.BR
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.mobile.biz.retail.common.base.AbsListFragment
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport

import rx.Observable

open class GoodsStoreFilterFragment : AbsListFragment<OfflineStoreDTO>(),
        ItemClickSupport.OnItemClickListener {

    private lateinit var mAdapter: QuickBindingAdapter<OfflineStoreDTO>
    protected lateinit var mStoreVM: StoreVM
    /**
     * Holds the kdtId of the highlighted row. Its default of -1 matches the synthetic first entry.
     */
    private var selectedKdtId: Long? = -1

    private fun createAllStoreItem() : OfflineStoreDTO {
        // Uses kdtId -1 so that an absent EXTRA_KDT_ID selects this entry.
        return OfflineStoreDTO("全部网店商品", -1L)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_store_filter_fragment
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        mAdapter = object : QuickBindingAdapter<OfflineStoreDTO>(
                R.layout.item_sdk_retail_goods_store_item, BR.offlineStore, items) {

            override fun bindItem(holder: QuickBindingViewHolder<OfflineStoreDTO>?, position: Int) {

                // A null selection gives false through the elvis; otherwise the flag is true only
                // for the row whose kdtId equals selectedKdtId.
                holder?.binding?.setVariable(BR.selected, selectedKdtId?.run {
                    selectedKdtId == items[position].kdtId
                } ?: false)

                super.bindItem(holder, position)

                // Mode zero swaps the check icon on all rows.
                if (MobileItemModule.isModeZero()) {
                    holder?.binding?.root?.findViewById<ImageView>(R.id.status_check)
                            ?.setImageResource(R.drawable.item_sdk_icon_down_choose)
                }

                // Unselected rows get black text; the selected row gets the wsc theme colour in
                // mode zero and the retail theme colour in other modes.
                if (selectedKdtId != items[position].kdtId) {
                    holder?.binding?.root?.findViewById<TextView>(R.id.store_name)
                            ?.setTextColor(resources.getColor(R.color.item_sdk_retail_black))
                } else if (MobileItemModule.isModeZero()) {
                    holder?.binding?.root?.findViewById<TextView>(R.id.store_name)
                            ?.setTextColor(resources.getColor(R.color.item_sdk_wsc_theme_base))
                } else {
                    holder?.binding?.root?.findViewById<TextView>(R.id.store_name)
                            ?.setTextColor(resources.getColor(R.color.item_sdk_retail_theme_base))
                }
            }
        }
        return mAdapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun fetchPage(page: Int): Observable<List<OfflineStoreDTO>> {

        // Ignores page, so each load issues the same request; context!! throws when no context is
        // attached.
        return mStoreVM.searchOnlineStore(context = context!!)
    }

    override fun onDataLoaded(list: MutableList<OfflineStoreDTO>?) {
        // The entry is added only on page zero, so it appears once at the top.
        if (MobileItemModule.isModeZero() && page == 0 && list != null) {
                list.add(0, createAllStoreItem())
        }
        super.onDataLoaded(list)
    }

    override fun setHasMore(hasMore: Boolean) {
        super.setHasMore(hasMore)
        // Relies on createAdapter having assigned the lateinit mAdapter.
        mAdapter.isLoadMoreEnabled = hasMore
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mStoreVM = ViewModelProviders.of(this).get(StoreVM::class.java)
        // Falls back to -1 when arguments is null or lacks the key.
        selectedKdtId = arguments?.getLong("EXTRA_KDT_ID", -1) ?: -1L

    }

    companion object {}

    override fun onItemClick(parent: RecyclerView?, child: View?, position: Int, id: Long) {
        val consumeData = Bundle()
        val store = items[position]
        selectedKdtId = store.kdtId
        // Refreshes the whole list because the previously selected row must be redrawn as
        // unselected.
        mAdapter.notifyDataSetChanged()
        consumeData.putParcelable("EXTRA_GOODS_STORE", store)
        postSharedData(consumeData)
    }

    override fun initViews(view: ViewGroup?) {
        super.initViews(view)
        // Assumes the list view is a TitanRecyclerView, and the cast throws otherwise; taps then
        // reach onItemClick.
        recyclerView.setHasFixedSize(true)
        (recyclerView as TitanRecyclerView).setOnItemClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
