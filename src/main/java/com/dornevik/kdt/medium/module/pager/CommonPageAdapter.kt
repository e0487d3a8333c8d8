/*
 * Feeds caller-set fragment and title lists to a view pager, keeping fragment state when pages are
 * recreated.
 */
package com.dornevik.kdt.medium.module.pager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class CommonPageAdapter(fg: FragmentManager) : FragmentStatePagerAdapter(fg) {

    var fragments: List<Fragment>? = null
    var titles: List<String>? = null

    /**
     * With no fragment list set, the pager shows zero pages.
     */
    override fun getCount(): Int = fragments?.size ?: 0

    override fun getItem(pos: Int): Fragment = fragments!![pos]

    override fun getPageTitle(position: Int): CharSequence? {
        return titles?.get(position) ?: ""
    }
}
