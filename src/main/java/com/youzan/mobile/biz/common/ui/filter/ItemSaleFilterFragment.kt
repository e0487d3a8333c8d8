/*
 * Shows a fixed, single-page list of three sale states and reports the one tapped. onCreate reads
 * the chosen type from the arguments. bindItem compares each row's type with it to check and color
 * that row. onItemClick passes the tapped ItemSaleStatus to postSharedData under
 * EXTRA_STORE_VALUE. Only types 1, 2 and 3 exist, so any other saleType leaves every row
 * unchecked.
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

class ItemSaleFilterFragment : AbsItemListFragment<ItemSaleStatus>(), ItemClickSupport.OnItemClickListener {
    /**
     * The type of the row shown as selected; the default 1 is the on-sale row built in fetchPage.
     */
    private var saleType = 1
    override fun getContentLayoutId() = R.layout.item_sdk_fragment_inner_list

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return object : QuickBindingAdapter<ItemSaleStatus>(R.layout.item_sdk_item_query_type_item, BR.saleStatus, items) {
            override fun bindItem(holder: QuickBindingViewHolder<ItemSaleStatus>?, position: Int) {
                // checked is true only for the row whose type equals saleType; for example, a
                // saleType of 2 checks the sold-out row.
                holder?.binding?.setVariable(BR.checked
                        , saleType == items[position].type)
                super.bindItem(holder, position)
                if (MobileItemModule.isModeZero()) {
                    holder?.binding?.root?.findViewById<ImageView>(R.id.status_check)?.setImageResource(R.drawable.item_sdk_icon_down_choose)
                }
                // Both branches set a color, so a recycled row that was highlighted before goes
                // back to black.
                if (saleType == items[position].type) {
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
     * The page number is ignored and the same three statuses are emitted once, which is why
     * initViews turns refresh off.
     */
    override fun fetchPage(page: Int): Observable<List<ItemSaleStatus>> {
        return Observable.just(listOf(
                ItemSaleStatus(1, getString(R.string.item_sdk_retail_goods_on_sale)),
                ItemSaleStatus(2, getString(R.string.item_sdk_retail_goods_sold_out)),
                ItemSaleStatus(3, getString(R.string.item_sdk_retail_goods_in_store))
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallback 1 is used only when arguments is null; Bundle.getInt returns 0 for a
        // missing key.
        saleType = arguments?.getInt("EXTRA_SALE_TYPE") ?: 1
    }

    override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        val status = items[position]
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_STORE_VALUE", status)
        // The tapped status is stored as a Parcelable, so ItemSaleStatus has to implement
        // Parcelable for this call to compile.
        postSharedData(bundle)

    }

    override fun initViews(root: ViewGroup?) {
        super.initViews(root)
        setRefreshEnabled(false)
        // The row count never changes, so the list is given a fixed size. The cast that follows
        // requires the layout's list to be a TitanRecyclerView and throws otherwise.
        recyclerView.setHasFixedSize(true)
        (recyclerView as TitanRecyclerView).setOnItemClickListener(this)

    }

    companion object
}
