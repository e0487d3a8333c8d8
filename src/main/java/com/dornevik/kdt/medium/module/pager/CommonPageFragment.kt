/*
 * Base for screens that show a tab strip above a swipeable pager of child fragments. On view
 * creation it finds both views, lets the subclass fill a fresh adapter, attaches that adapter,
 * styles the tabs, then links the tabs to the pager. Subclasses must implement setupViewPager and
 * may override onMoreTabClick.
 */
package com.dornevik.kdt.medium.module.pager

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornevik.kdt.medium.R
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.youzan.wantui.widget.Tabs

abstract class CommonPageFragment : BaseFragment() {

    lateinit var tabs: Tabs
    lateinit var viewPager: ViewPager
    lateinit var adapter: CommonPageAdapter

    abstract fun setupViewPager(viewPager: ViewPager, adapter: CommonPageAdapter)

    fun setupTabs(tabs: Tabs) {
        val moreTabView: View = LayoutInflater.from(context).inflate(R.layout.view_down, null, false)
        tabs.setMoreTabView(moreTabView)
        tabs.setUnderlineVisible(false)
        tabs.setTooManyTab(4)
        tabs.setOnMoreTabClickListener(View.OnClickListener { v -> onMoreTabClick() })
    }

    /**
     * Does nothing unless overridden; runs when the more-tab view is clicked.
     */
    open fun onMoreTabClick() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_common_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tabs = view.findViewById(R.id.tabs)
        viewPager = view.findViewById(R.id.view_pager)
        adapter = CommonPageAdapter(childFragmentManager)
        // Runs before the adapter is attached, so subclasses fill its fragment and title lists
        // before the pager reads them.
        setupViewPager(viewPager, adapter)

        viewPager.adapter = adapter
        setupTabs(tabs)
        tabs.setupWithViewPager(viewPager)
        super.onViewCreated(view, savedInstanceState)
    }


}
