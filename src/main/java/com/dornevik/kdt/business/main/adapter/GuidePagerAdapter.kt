/*
 * Feeds a ViewPager one page per entry of the fragment list given at construction, looking each
 * page up by its position in that list.
 */
package com.dornevik.kdt.business.main.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup

class GuidePagerAdapter(fragmentManager: FragmentManager, pages: MutableList<Fragment>) : FragmentStatePagerAdapter(fragmentManager) {

    private var fragments: MutableList<Fragment>? = pages

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getCount(): Int {
        return fragments!!.size
    }

    /**
     * POSITION_NONE marks every page as gone, so after notifyDataSetChanged the pager rebuilds
     * each visible page from the list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }
}
