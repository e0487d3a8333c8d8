/*
 * Shows a single-choice list of stores as a filter, loaded through StoreVM's newSearchOnlineStore
 * with the ONLINE type. AbsListFragment drives the loading: fetchPage supplies the request, and
 * onDataLoaded receives each page. In mode zero, onDataLoaded also puts a synthetic entry with
 * kdtId -1 at the top of the first page. selectedKdtId is the shared state: onCreate seeds it from
 * the EXTRA_KDT_ID argument, bindItem reads it to highlight a row, and onItemClick rewrites it. A
 * tap redraws every row and posts the chosen store under EXTRA_GOODS_STORE through postSharedData.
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

open class GoodsGroupOnlineStoreFilterFragment : AbsListFragment<OfflineStoreDTO>(),
    ItemClickSupport.OnItemClickListener {

    private lateinit var mAdapter: QuickBindingAdapter<OfflineStoreDTO>
    protected lateinit var mStoreVM: StoreVM
    /**
     * Id of the highlighted row. The default -1 equals the synthetic entry's kdtId, so that entry
     * starts selected when no id is passed in.
     */
    private var selectedKdtId: Long? = -1

    private fun createHeadquartersItem(): OfflineStoreDTO {
        // The kdtId of -1 is what lets the default selectedKdtId match this entry.
        return OfflineStoreDTO("总部分组", -1L)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_store_filter_fragment
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        mAdapter = object : QuickBindingAdapter<OfflineStoreDTO>(
            R.layout.item_sdk_retail_goods_store_item, BR.offlineStore, items) {

            override fun bindItem(holder: QuickBindingViewHolder<OfflineStoreDTO>?, position: Int) {
                // When selectedKdtId is null the elvis gives false; otherwise a row is selected
                // when its kdtId equals selectedKdtId.
                holder?.binding?.setVariable(BR.selected, selectedKdtId?.run {
                    selectedKdtId == items[position].kdtId
                } ?: false)

                super.bindItem(holder, position)

                // In mode zero the check icon is replaced on every row, whether or not it is
                // selected.
                if (MobileItemModule.isModeZero()) {
                    holder?.binding?.root?.findViewById<ImageView>(R.id.status_check)
                        ?.setImageResource(R.drawable.item_sdk_icon_down_choose)
                }

                // Unselected rows get black text; the selected row uses the wsc theme colour in
                // mode zero and the retail theme colour otherwise.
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
        // The page number is ignored, so every page request runs the same search; context!! throws
        // if the fragment is not attached.
        return mStoreVM.newSearchOnlineStore("ONLINE", true, context!!)
    }

    override fun onDataLoaded(list: MutableList<OfflineStoreDTO>?) {
        // Only the first page gets the extra entry, so loading later pages does not add it again.
        if (MobileItemModule.isModeZero() && page == 0 && list != null) {
            list.add(0, createHeadquartersItem())
        }
        super.onDataLoaded(list)
    }

    override fun setHasMore(hasMore: Boolean) {
        super.setHasMore(hasMore)
        // mAdapter is lateinit and assigned in createAdapter, so createAdapter must already have
        // run.
        mAdapter.isLoadMoreEnabled = hasMore
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mStoreVM = ViewModelProviders.of(this).get(StoreVM::class.java)
        // A missing arguments bundle and a missing key both fall back to -1.
        selectedKdtId = arguments?.getLong("EXTRA_KDT_ID", -1) ?: -1L

    }

    companion object {}

    override fun onItemClick(parent: RecyclerView?, child: View?, position: Int, id: Long) {
        val consumeData = Bundle()
        val store = items[position]
        selectedKdtId = store.kdtId
        // Every row is redrawn because both the old and the new selected row change colour and
        // flag.
        mAdapter.notifyDataSetChanged()
        consumeData.putParcelable("EXTRA_GOODS_STORE", store)
        postSharedData(consumeData)
    }

    override fun initViews(view: ViewGroup?) {
        super.initViews(view)
        // The list view must be a TitanRecyclerView or the cast throws; registering this fragment
        // sends taps to onItemClick.
        recyclerView.setHasFixedSize(true)
        (recyclerView as TitanRecyclerView).setOnItemClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
