/*
 * Shows a tabbed settings screen for quick-reply groups, with one list page per group type. Once
 * the view exists, onViewCreated decides whether "setting_quick_reply" is granted, either from
 * IMPermissionManager when it reports permissions as loaded or from the acl list returned by
 * GroupManageService.getPermissions. That decision picks one of two builders, and each builder
 * fills pagerAdapter. Only after that does setupPagerAndTabs bind the adapter to the pager and
 * tabs, so a builder must run first or the lateinit adapter is read unset.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.impermission.IMPermissionManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QuickReplyGroupSettingsFragment : Fragment() {

    companion object {

        /**
         * Takes no arguments, because which pages appear is decided later by the permission check.
         */
        @JvmStatic
        fun newInstance(): QuickReplyGroupSettingsFragment {
            return QuickReplyGroupSettingsFragment()
        }
    }

    /**
     * Created on first use, so no remote service is built when permissions are already loaded.
     */
    private val service: GroupManageService by lazy {
        CarmenServiceFactory.createService(GroupManageService::class.java)
    }
    /**
     * Assigned by whichever build method runs, and read only by setupPagerAndTabs afterwards.
     */
    private lateinit var pagerAdapter: QuickReplyGroupSettingsPagerAdapter
    private lateinit var tabLayout: TabLayout
    private lateinit var pager: ViewPager


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quick_reply_settings, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The remote call is subscribed with the trampoline scheduler and delivers its result on
        // the main thread, where the pages are built.
        if (!IMPermissionManager.isPermissionLoaded()) {
            service.getPermissions()
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformer(context!!))
                .subscribe({
                    // With the permission the pager gets two tabs, team then individual; without
                    // it, only the individual tab.
                    if (it.response.acl.contains("setting_quick_reply")) {
                        buildTeamAndIndividualPages()
                    } else {
                        buildIndividualPages()
                    }
                    setupPagerAndTabs()
                }, {
                    // On failure no builder runs, so the pager gets no adapter and the screen
                    // shows only this toast.
                    Toast.makeText(activity, R.string.zanim_network_error_for_team_authority, Toast.LENGTH_LONG).show()
                })
        } else {
            if (IMPermissionManager.hasPermission("setting_quick_reply")) {
                buildTeamAndIndividualPages()
            } else {
                buildIndividualPages()
            }
            setupPagerAndTabs()
        }
    }

    /**
     * The team page sits at position 0 and the individual page at position 1. The adapter reads
     * fragments and titles by the same index, so the two arrays must stay in the same order.
     */
    private fun buildTeamAndIndividualPages() {

        val fragments = arrayOf<Fragment>(
            QuickReplyGroupListFragment().apply {
                arguments = Bundle().apply {
                    // Each list page receives its group type under the "type" argument key.
                    putInt("type", GroupManageService.teamType)
                }
            },
            QuickReplyGroupListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", GroupManageService.personalType)
                }
            }
        )
        val titles = arrayOf(getString(R.string.zanim_team),
            getString(R.string.zanim_individual))
        // childFragmentManager ties the pages to this fragment rather than to the hosting
        // activity.
        pagerAdapter = QuickReplyGroupSettingsPagerAdapter(childFragmentManager, fragments, titles)

    }

    private fun buildIndividualPages() {
        val fragments = arrayOf<Fragment>(
            QuickReplyGroupListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", GroupManageService.personalType)
                }
            }
        )
        val titles = arrayOf(getString(R.string.zanim_individual))
        pagerAdapter = QuickReplyGroupSettingsPagerAdapter(childFragmentManager, fragments, titles)
    }

    private fun setupPagerAndTabs() {
        // Looks views up in this fragment's inflated layout, so it only works after onCreateView
        // has returned a view.
        pager = view!!.findViewById(R.id.zanim_pager)
        pager.adapter = pagerAdapter
        tabLayout = view!!.findViewById(R.id.zanim_tab)
        // setupWithViewPager creates one tab per page and takes each tab's text from the adapter's
        // getPageTitle.
        tabLayout.setupWithViewPager(pager)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
