/*
 * Shows a fixed single-choice list of four sale-status filters and reports the one the user taps.
 * The current choice comes from the fragment arguments in onCreate and is kept in saleType. The
 * adapter compares saleType with each row's type to mark that row checked and, in mode zero, to
 * set its icon and label color. fetchPage supplies the options, and initViews routes row clicks to
 * onItemClick. The click hands the tapped status on through postSharedData and does not change
 * saleType.
 */
package com.youzan.mobile.biz.wsc.ui.edit.chain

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
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.mobile.biz.retail.common.base.AbsListFragment
import com.youzan.mobile.biz.retail.vo.OnlineSaleStatus
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
import rx.Observable

class ItemStoreConfigFilterFragment : AbsListFragment<OnlineSaleStatus>(), ItemClickSupport.OnItemClickListener {
    companion object {
        /**
         * Sale-status codes that are compared with OnlineSaleStatus.type: all is -1, offShelf 0,
         * onShelf 1 and noSale 8. The private setters stop outside code from changing them.
         */
        interface Type {
            companion object {
                var onShelf = 1
                    private set
                val offShelf = 0
                var noSale = 8
                    private set
                var all = -1
                    private set
            }
        }
    }

    /**
     * Code of the chosen status. It starts as all, is replaced in onCreate, and any row whose type
     * equals it is bound as checked.
     */
    private var saleType: Int? = Companion.Type.all

    override fun getContentLayoutId() = R.layout.item_sdk_retail_fragment_common_list

    override fun createAdapter(): RecyclerView.Adapter<*> = object : QuickBindingAdapter<OnlineSaleStatus>(
            R.layout.item_sdk_retail_online_goods_sale_status_item, BR.item, items) {
        override fun bindItem(holder: QuickBindingViewHolder<OnlineSaleStatus>?, position: Int) {
            // checked is worked out per row from saleType each time a row is bound.
            holder?.binding?.setVariable(BR.checked, saleType == items[position].type)
            super.bindItem(holder, position)

            // In mode zero the check icon is swapped, and the label color marks the chosen row:
            // yzwidget_base_mr for that row and item_sdk_retail_text_title for the others.
            if (MobileItemModule.isModeZero()) {
                holder?.binding?.root?.findViewById<ImageView>(R.id.status_check)?.setImageResource(R.drawable.item_sdk_icon_down_choose)
                if (saleType != items[position].type) {
                    holder?.binding?.root?.findViewById<TextView?>(R.id.store_name)?.setTextColor(resources.getColor(R.color.item_sdk_retail_text_title))
                } else {
                    holder?.binding?.root?.findViewById<TextView?>(R.id.store_name)?.setTextColor(resources.getColor(R.color.yzwidget_base_mr))

                }
            }
        }
    }


    /**
     * Throws when the fragment has no context, so the layout manager can only be created while the
     * fragment is attached.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context ?: throw NullPointerException())

    /**
     * Ignores page and emits the same four options on every call, in the order all, on shelf, off
     * shelf, no sale.
     */
    override fun fetchPage(page: Int): Observable<List<OnlineSaleStatus>> = Observable.just(
            listOf(
                    OnlineSaleStatus(Companion.Type.all, getString(R.string.item_sdk_wsc_goods_all_store)),
                    OnlineSaleStatus(Companion.Type.onShelf, getString(R.string.item_sdk_wsc_goods_on_shelf_store)),
                    OnlineSaleStatus(Companion.Type.offShelf, getString(R.string.item_sdk_wsc_goods_off_shelf_store)),
                    OnlineSaleStatus(Companion.Type.noSale, getString(R.string.item_sdk_wsc_goods_no_sale_store))
            )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments exist but lack the key, Bundle.getInt returns 0, which matches offShelf.
        // Only missing arguments fall back to all.
        saleType = arguments?.getInt("EXTRA_SALE_TYPE") ?: Companion.Type.all
    }

    /**
     * Passes the tapped status on as a Parcelable under EXTRA_STORE_VALUE. saleType is not updated
     * here, so the check mark stays where it was.
     */
    override fun onItemClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        val status = items[position]
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_STORE_VALUE", status)
        postSharedData(bundle)
    }

    override fun initViews(view: ViewGroup?) {
        super.initViews(view)
        // recyclerView must be a TitanRecyclerView for the cast on the next line to succeed.
        recyclerView.setHasFixedSize(true)
        (recyclerView as TitanRecyclerView).setOnItemClickListener(this)
    }
}
