package com.youzan.mobile.biz.retail.ui.phone.online

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.biz.BR
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.mobile.biz.retail.common.base.AbsListFragment
import com.youzan.mobile.biz.retail.vo.OnlineSaleStatus
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
import rx.Observable

/**
 * Single-choice list of the online sale statuses (on sale, sold out, in store). The status passed
 * as EXTRA_SALE_TYPE is shown checked; a click posts the chosen status through this fragment's
 * shared data under EXTRA_STORE_VALUE.
 */
class OnlineGoodsSaleFilterFragment : AbsListFragment<OnlineSaleStatus>(), ItemClickSupport.OnItemClickListener {
    private var saleType = 1

    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_retail_fragment_common_list
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return object : QuickBindingAdapter<OnlineSaleStatus>(R.layout.item_sdk_retail_online_goods_sale_status_item, BR.item, items) {
            override fun bindItem(holder: QuickBindingViewHolder<OnlineSaleStatus>?, position: Int) {
                holder?.binding?.setVariable(BR.checked, saleType == items[position].type)
                super.bindItem(holder, position)
            }
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun fetchPage(page: Int): Observable<List<OnlineSaleStatus>> {
        // The statuses are fixed; types 1 to 3 are the sale types the list filters by.
        return Observable.just(listOf(
                OnlineSaleStatus(1, getString(R.string.item_sdk_retail_goods_on_sale)),
                OnlineSaleStatus(2, getString(R.string.item_sdk_retail_goods_sold_out)),
                OnlineSaleStatus(3, getString(R.string.item_sdk_retail_goods_in_store))
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        saleType = arguments?.getInt("EXTRA_SALE_TYPE", 1) ?: 1
    }

    override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        val status = items[position]
        saleType = status.type
        listView.adapter.notifyDataSetChanged()
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_STORE_VALUE", status)
        postSharedData(bundle)
    }

    override fun initViews(root: ViewGroup) {
        super.initViews(root)
        // The list never changes, so there is nothing to pull to refresh.
        setRefreshEnabled(false)
        (listView as TitanRecyclerView).setOnItemClickListener(this)
    }
}
