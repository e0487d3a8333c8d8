/*
 * Feeds a pager with CategoryItemFragment pages and titles that callers set. Until setFragments is
 * called, the count stays zero.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class GoodsPageAdapter(fg: FragmentManager) : FragmentPagerAdapter(fg) {

    private var fragments: List<CategoryItemFragment>? = null
    private var pageTitles: List<String>? = null

    fun setFragments(list: List<CategoryItemFragment>?) {
        this.fragments = list
    }

    fun setPageTitles(list: List<String>?) {
        this.pageTitles = list
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    override fun getItem(pos: Int): Fragment {
        // The pager asks only for positions below getCount, which is zero while fragments is null.
        return fragments!![pos]
    }

    override fun getItemId(position: Int): Long {
        // Fragment hash codes serve as ids, so fragments from a new list get new ids instead of
        // reusing cached pages by position.
        return fragments!![position].hashCode().toLong()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A null titles list gives an empty title.
        return pageTitles?.get(position) ?: ""
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes each notifyDataSetChanged rebuild every page.
        return POSITION_NONE
    }

    companion object
}
