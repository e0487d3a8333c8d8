/*
 * Hands the dialog's tab fragments and titles to a ViewPager by index. getCount is fixed at 3, so
 * both arrays need at least three entries.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

internal class QuickReplySuggestionPagerAdapter(
    fm: FragmentManager,
    private val fragments: Array<Fragment>,
    private val titles: Array<String>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int) = fragments[position]

    override fun getPageTitle(position: Int) = titles[position]

    override fun getCount() = 3
}
