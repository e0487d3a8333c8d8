/*
 * Serves the picker's shared list of AreaRecyclerView pages to a ViewPager, with each page view
 * doubling as its own item key, so the page count follows that list.
 */
package com.youzan.wantui.widget.addresspicker

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * 省市区页adapter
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
        // Skips pages already removed from the list.
        if (position >= areaViews.size) {
            return
        }

        container.removeView(areaViews[position])
    }
}
