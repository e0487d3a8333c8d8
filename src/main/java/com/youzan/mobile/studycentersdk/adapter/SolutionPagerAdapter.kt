/*
 * Shows two tabs of SolutionListFragment, built once in init and differing only by a "type"
 * argument of "industry" or "scene". Tab titles are stored in a separate list and matched to the
 * fragments by index.
 */
package com.youzan.mobile.studycentersdk.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

import com.youzan.mobile.studycentersdk.ui.SolutionListFragment

class SolutionPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val pageTitles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    /**
     * The title list and the fragment list must stay the same length and order, because getCount
     * uses only the fragment list.
     */
    init {
        pageTitles.add("按行业")
        pageTitles.add("按场景")
        val byIndustry = SolutionListFragment()
        byIndustry.arguments = Bundle().apply {
            putCharSequence("type", "industry")
        }
        val byScene = SolutionListFragment()
        byScene.arguments = Bundle().apply {
            putCharSequence("type", "scene")
        }
        fragments.add(byIndustry)
        fragments.add(byScene)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pageTitles[position]
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as stale on notifyDataSetChanged,
     * so it recreates all pages instead of keeping existing ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
