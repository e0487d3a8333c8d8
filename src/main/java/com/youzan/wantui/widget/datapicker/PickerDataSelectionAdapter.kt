/*
 * Serves a list of PickerRecyclerView pages to a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that same view as the page key. isViewFromObject matches
 * that key by equality, and destroyItem removes the view again.
 */
package com.youzan.wantui.widget.datapicker

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class PickerDataSelectionAdapter(private val context: Context?,
                                 private val views: List<PickerRecyclerView>) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // A position beyond the list's current size is ignored rather than indexed, which would
        // throw.
        if (position >= views.size)
            return
        container.removeView(views[position])
    }

    override fun getCount(): Int {
        return views.size
    }

    /**
     * Returns POSITION_NONE for a view no longer in the list, so the pager destroys its page.
     */
    override fun getItemPosition(`object`: Any): Int {
        // indexOf compares with equals, so a page that is still in the list reports its current
        // index.
        val index = views.indexOf(`object`)
        return if (index < 0) PagerAdapter.POSITION_NONE else index
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
