package com.dornevik.kdt.business.user.ui.interest

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * One page per kind of customer behaviour, titled as the radar's labels (FansBehaviorData), so
 * that a radar label picks its page; the type is the one UserBehaviorAdapter draws.
 */
class BehaviorDetailAdapter(fm: FragmentManager, yzUid: Long, kdtId: Long, storeId: Long) : FragmentPagerAdapter(fm) {

    private val pages = listOf(
            PagerData("浏览", BehaviorDetailFragment.newInstance(1, yzUid, kdtId, storeId)),
            PagerData("购买", BehaviorDetailFragment.newInstance(2, yzUid, kdtId, storeId)),
            PagerData("购物车", BehaviorDetailFragment.newInstance(3, yzUid, kdtId, storeId)),
            PagerData("咨询", BehaviorDetailFragment.newInstance(4, yzUid, kdtId, storeId)),
            PagerData("公众号互动", BehaviorDetailFragment.newInstance(5, yzUid, kdtId, storeId)),
            PagerData("搜索", BehaviorDetailFragment.newInstance(6, yzUid, kdtId, storeId))
    )

    override fun getItem(position: Int): Fragment = pages[position].fragment

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = pages[position].title

    /** The page whose title is [title], or -1. */
    fun indexOfTitle(title: CharSequence?): Int = pages.indexOfFirst { it.title == title?.toString() }
}
