/*
 * Shows a fixed list of three source choices, checks and colors the one matching the type passed
 * in, and hands the tapped ItemSourceStatus to postSharedData under EXTRA_SOURCE_VALUE. The class
 * is open, and a subclass replaces only fetchPage, keeping this selection and click flow.
 */
package com.youzan.mobile.biz.common.ui.filter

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
import com.youzan.mobile.biz.common.ui.base.AbsItemListFragment
import com.youzan.mobile.biz.common.vo.ItemSourceStatus
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
import io.reactivex.Observable

open class ItemSourceFilterFragment : AbsItemListFragment<ItemSourceStatus>(), ItemClickSupport.OnItemClickListener {
    /**
     * The type of the selected row, read in onCreate from EXTRA_SOURCE_TYPE and matched against
     * types 1 to 3.
     */
    private var sourceType = 1
    override fun getContentLayoutId() = R.layout.item_sdk_fragment_inner_list

    override fun createAdapter(): RecyclerView.Adapter<*> {
        // This is the same row pattern as the sale filter, with a different layout and item
        // variable, BR.sourceStatus.
        return object : QuickBindingAdapter<ItemSourceStatus>(R.layout.item_sdk_item_source_type_item, BR.sourceStatus, items) {
            override fun bindItem(holder: QuickBindingViewHolder<ItemSourceStatus>?, position: Int) {
                // checked is true only where sourceType equals the row's type; for example, 3
                // checks the branch-source row.
                holder?.binding?.setVariable(BR.checked
                        , sourceType == items[position].type)
                super.bindItem(holder, position)
                if (MobileItemModule.isModeZero()) {
                    holder?.binding?.root?.findViewById<ImageView>(R.id.status_check)?.setImageResource(R.drawable.item_sdk_icon_down_choose)
                }
                // Unlike the sale filter, the selected row always takes the wsc theme color
                // whatever the mode. Every other row is reset to black, so recycled views lose an
                // old highlight.
                if (sourceType == items[position].type) {
                    holder?.binding?.root?.findViewById<TextView>(R.id.store_name)?.setTextColor(resources.getColor(R.color.item_sdk_wsc_theme_base))
                } else {
                    holder?.binding?.root?.findViewById<TextView>(R.id.store_name)?.setTextColor(resources.getColor(R.color.item_sdk_retail_black))
                }
            }
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context!!)
    }

    /**
     * The page is ignored; one fixed emission of three rows, which is why refresh is disabled.
     */
    override fun fetchPage(page: Int): Observable<List<ItemSourceStatus>> {
        return Observable.just(listOf(
                ItemSourceStatus(1, getString(R.string.item_sdk_goods_all_source)),
                ItemSourceStatus(2, getString(R.string.item_sdk_goods_chain_center_source)),
                ItemSourceStatus(3, getString(R.string.item_sdk_goods_chain_branch_source))
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallback 1 applies only when arguments is null; a bundle without the key yields 0
        // from getInt.
        sourceType = arguments?.getInt("EXTRA_SOURCE_TYPE") ?: 1
    }

    override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        val status = items[position]
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_SOURCE_VALUE", status)
        // The whole ItemSourceStatus, not just its type, is sent as a Parcelable.
        postSharedData(bundle)
    }

    override fun initViews(root: ViewGroup?) {
        super.initViews(root)
        setRefreshEnabled(false)
        // The list never changes size. The cast below throws if the layout's list is not a
        // TitanRecyclerView.
        recyclerView.setHasFixedSize(true)
        (recyclerView as TitanRecyclerView).setOnItemClickListener(this)
    }

    companion object
}
