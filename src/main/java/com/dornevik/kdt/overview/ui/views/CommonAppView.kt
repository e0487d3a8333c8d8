/*
 * Shows the visible subset of common app items in a four-column grid. Every constructor runs
 * initView, which inflates the layout, attaches a GridLayoutManager with four spans and creates
 * the adapter over the items list. setData refills that same list and notifies the adapter. A tap
 * on an item is passed to AppListUtils.onAppItemClick with the "workbench_common" tag, and the
 * add-item callback does nothing.
 */
package com.dornevik.kdt.overview.ui.views

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.apprevision.commonapp.CommonAppItemListAdapter
import com.dornevik.kdt.overview.apprevision.commonapp.OnCommonAppItemClickListener
import com.dornevik.kdt.overview.apprevision.service.CmpItem
import com.dornevik.kdt.overview.apprevision.util.AppListUtils

class CommonAppView : RelativeLayout {
    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CommonAppItemListAdapter? = null

    /**
     * The adapter is built on this exact list, so it must be changed in place. Assigning a new
     * list would leave the adapter showing stale data.
     */
    private val items = mutableListOf<CmpItem>()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.app_revision_common_app_view, this)
        recyclerView = rootView!!.findViewById(R.id.rv_common_app) as RecyclerView
        val manager = GridLayoutManager(context, 4)
        recyclerView!!.layoutManager = manager
        adapter = CommonAppItemListAdapter(context, items, false)
        adapter?.clickListener =
            object : OnCommonAppItemClickListener {
                override fun onItemClick(context: Context?, item: CmpItem?, adapterPos: Int) {
                    // handle route
                    AppListUtils.onAppItemClick(context, item, "workbench_common")
                }

                override fun onAddItemClick(context: Context?) {
                }
            }
        recyclerView!!.adapter = adapter
    }

    /**
     * A null argument empties the grid. Otherwise only the items that
     * AppListUtils.filterVisibleItems keeps are shown, and the adapter is notified after the clear
     * and the refill in both cases.
     */
    fun setData(appDataList: List<CmpItem>?) {
        items.clear()
        appDataList?.let {
            items.addAll(AppListUtils.filterVisibleItems(it))
        }
        adapter?.notifyDataSetChanged()
    }
}
