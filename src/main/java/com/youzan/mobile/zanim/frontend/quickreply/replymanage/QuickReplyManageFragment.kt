/*
 * Builds a two-tab pager for managing quick replies, with a team tab first and an individual tab
 * second. Each tab is a QuickReplySettingTypedFragment given its type through arguments. The
 * adapter is created in onAttach on the child fragment manager. It is attached to the pager in
 * onViewCreated, which runs later, so the lateinit adapter is always ready there. TabLayout is
 * bound to the pager so that tabs follow the adapter's titles.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyGroupSettingsPagerAdapter

class QuickReplyManageFragment : Fragment() {

    private lateinit var pagerAdapter: QuickReplyGroupSettingsPagerAdapter

    private lateinit var pager: ViewPager

    private lateinit var tabLayout: TabLayout


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Fragment order must match the titles array below: index 0 is team and index 1 is
        // individual.
        val fragments = arrayOf<Fragment>(
                QuickReplySettingTypedFragment().apply {
                    arguments = Bundle().apply { putInt("type", GroupManageService.teamType) } },
                QuickReplySettingTypedFragment().apply {
                    arguments = Bundle().apply { putInt("type", GroupManageService.personalType) }
                })
        val titles = arrayOf(getString(R.string.zanim_team), getString(R.string.zanim_individual))
        pagerAdapter = QuickReplyGroupSettingsPagerAdapter(childFragmentManager, fragments, titles)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.zanim_fragment_quick_reply_settings, viewGroup, false)
    }

    @AutoTrackInstrumented override fun onViewCreated(view: View, savedInstanceState: Bundle?) { AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        pager = view.findViewById(R.id.zanim_pager) as ViewPager
        pager.adapter = pagerAdapter
        tabLayout = view.findViewById(R.id.zanim_tab) as TabLayout
        // Binding happens after the adapter is set, so tabs are created from the adapter's pages
        // and titles.
        tabLayout.setupWithViewPager(pager)
    }

    companion object {

    }
}
