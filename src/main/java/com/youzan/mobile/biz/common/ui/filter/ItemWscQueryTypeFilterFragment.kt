/*
 * Shows a fixed list of three stock query types and reports the tapped one. The type from
 * EXTRA_SALE_QUERY_TYPE decides which row bindItem checks and colors. onItemClick posts the chosen
 * ItemSaleStatus through postSharedData under EXTRA_SALE_QUERY_VALUE. Rows are typed 0, 1 and 2,
 * unlike the sale filter's 1 to 3, though both share the same row layout and BR.saleStatus
 * variable.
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
import com.youzan.mobile.biz.common.vo.ItemSaleStatus
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
import io.reactivex.Observable

class ItemWscQueryTypeFilterFragment : AbsItemListFragment<ItemSaleStatus>(), ItemClickSupport.OnItemClickListener {
    /**
     * The selected query type; 0 is the all-goods row.
     */
    private var queryType = 0
    override fun getContentLayoutId() = R.layout.item_sdk_fragment_inner_list

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return object : QuickBindingAdapter<ItemSaleStatus>(R.layout.item_sdk_item_query_type_item, BR.saleStatus, items) {
            override fun bindItem(holder: QuickBindingViewHolder<ItemSaleStatus>?, position: Int) {
                // checked is true only for the row whose type equals queryType; for example, 1
                // checks the overstock row.
                holder?.binding?.setVariable(BR.checked
                        , queryType == items[position].type)
                super.bindItem(holder, position)
                if (MobileItemModule.isModeZero()) {
                    holder?.binding?.root?.findViewById<ImageView>(R.id.status_check)?.setImageResource(R.drawable.item_sdk_icon_down_choose)

                }
                // The selected row's color depends on the mode, and every other row is set back to
                // black so recycled views do not keep a highlight.
                if (queryType == items[position].type) {
                    if (MobileItemModule.isModeZero()) {
                        holder?.binding?.root?.findViewById<TextView>(R.id.store_name)?.setTextColor(resources.getColor(R.color.item_sdk_wsc_theme_base))
                    } else {
                        holder?.binding?.root?.findViewById<TextView>(R.id.store_name)?.setTextColor(resources.getColor(R.color.item_sdk_retail_theme_base))
                    }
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
     * The page argument is unused; the same three rows are emitted once, so refresh is turned off
     * in initViews.
     */
    override fun fetchPage(page: Int): Observable<List<ItemSaleStatus>> {
        return Observable.just(listOf(
                ItemSaleStatus(0, getString(R.string.item_sdk_goods_all)),
                ItemSaleStatus(1, getString(R.string.item_sdk_goods_overstock)),
                ItemSaleStatus(2, getString(R.string.item_sdk_goods_lackstock))
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key and null arguments both end up as 0, since getInt returns 0 for an absent
        // key, so either way the all row is selected.
        queryType = arguments?.getInt("EXTRA_SALE_QUERY_TYPE") ?: 0
    }

    override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        val status = items[position]
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_SALE_QUERY_VALUE", status)
        // The chosen status is passed whole as a Parcelable, not as its type alone.
        postSharedData(bundle)

    }

    override fun initViews(root: ViewGroup?) {
        super.initViews(root)
        setRefreshEnabled(false)
        // Fixed size is safe to set because the list never changes length. The cast that follows
        // fails if the layout's list is not a TitanRecyclerView.
        recyclerView.setHasFixedSize(true)
        (recyclerView as TitanRecyclerView).setOnItemClickListener(this)

    }

    companion object
}
