/*
 * Binds a workbench entry whose params hold a list of plan entries. On every bind it rebuilds the
 * child rows of a linear layout, one item view per entry, and hides the item when params is null
 * or the list is empty. The "more" click listener is attached once. It logs an analytics click and
 * routes to the growth plan page through the weex route only when WSCWeexManager.isKdtUrl accepts
 * that URL.
 */
package com.dornevik.kdt.overview.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.ShopDevelopPlanEnity
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder
import com.dornevik.kdt.overview.ui.views.ShopDevelopItemView
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanrouter.ZanURLRouter

class ShopDevelopViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.plan_top_title)
    private val moreView = itemView.findViewById<TextView>(R.id.plan_top_title_more)

    private val growthPlanUrl = "https://weex.shop-platform.example/mobile/ebiz-weex/growth-plan.html"
    private val itemsLayout = itemView.findViewById<LinearLayout>(R.id.items)

    override fun bind(data: WorkBenchEntity?) {
        // The holder is reused across binds, so this check creates the listener only on the first
        // bind and later binds keep it.
        if (!moreView.hasOnClickListeners()) {
            moreView.setOnClickListener {
                AnalyticsAPI.with(itemView.context)
                        .buildEvent("click_growth_more")
                        .eventType("click")
                        .desc("点击更多")
                        .track()
                // When isKdtUrl rejects the fixed URL, the click only logs the event and does not
                // navigate.
                if (WSCWeexManager.isKdtUrl(growthPlanUrl)) {
                    ZanURLRouter.from(itemView.context)
                            .setUri("wsc://weex")
                            .putExtra("EXTRA_H5_URL", growthPlanUrl)
                            .putExtra("URI_TYPE", "com.dornevik.kdt")
                            .navigate()
                }
            }
        }

        // Rows are cleared before the null check, so a recycled holder never shows rows from a
        // previous entry, even when the new entry ends up hidden.
        itemsLayout.removeAllViews()

        if (data?.params == null) {
            setItemVisible(false)
            return
        }
        // Params are treated as a list of ShopDevelopPlanEnity; a value that is not a list throws
        // ClassCastException here.
        var list = data.params as MutableList<ShopDevelopPlanEnity>
        if (list.size == 0) {
            setItemVisible(false)
        } else {
            setItemVisible(true)
        }

        for (i in list.indices) {
            val itemView = ShopDevelopItemView(itemsLayout.context)
            // The second argument is true only for the final index. With three entries, only i ==
            // 2 passes true.
            itemView.setData(list[i], i == list.size - 1)
            itemsLayout.addView(itemView)
        }
    }
}
