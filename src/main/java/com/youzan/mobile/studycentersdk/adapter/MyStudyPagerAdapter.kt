/*
 * Backs a two-page ViewPager: a favourites fragment and a service account fragment. Their titles
 * are stored at matching indexes in pageTitles, and all four are created once in init.
 */
package com.youzan.mobile.studycentersdk.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.dornevik.kdt.business.study.ui.StudyFavorFragment
import com.youzan.mobile.studycentersdk.ui.StudyServiceAccountFragment

class MyStudyPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val fragments: MutableList<Fragment> = ArrayList()
    private val pageTitles: MutableList<String> = ArrayList()

    init {
        pageTitles.add("收藏")
        pageTitles.add("关注")
        fragments.add(StudyFavorFragment())
        fragments.add(StudyServiceAccountFragment())
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(positon: Int): Fragment {
        return fragments[positon]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pageTitles[position]
    }

    /**
     * Returning POSITION_NONE makes FragmentStatePagerAdapter treat every page as changed on
     * notifyDataSetChanged. Pages are then destroyed and rebuilt through getItem.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
