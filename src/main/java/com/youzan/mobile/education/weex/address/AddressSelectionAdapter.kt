package com.youzan.mobile.education.weex.address

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * The address picker's pages: one area list (province, city, district...) per page.
 */
class AddressSelectionAdapter(private val context: Context?,
                              private val areaViews: List<AreaRecyclerView>)
    : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(areaViews[position])
        return areaViews[position]
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return areaViews.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The list can shrink when it is rebuilt, so a stale position may be past its end.
        if (position >= areaViews.size) {
            return
        }
        container.removeView(areaViews[position])
    }
}
