/*
 * Serves a fixed, caller-supplied array of page fragments and their tab titles to a ViewPager. The
 * page count comes from fragments, and each title is looked up at the same position, so title must
 * hold at least as many entries as fragments.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class QuickReplyGroupSettingsPagerAdapter(fm: FragmentManager,
                                          private val fragments: Array<Fragment>,
                                          private val title: Array<String>
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): String {
        return title[position]
    }
}
