/*
 * Builds a pager of six verification-record tabs, together with a "more" menu that jumps between
 * them. setupViewPager fills three lists in the same order: fragments, titles and menu items.
 * Because of that, a pager index, a title and a menu position all refer to the same tab. The menu
 * opens with the current page selected, and choosing an entry moves the pager there.
 * getCategoryName reads the title for the current page.
 */
package com.dornevik.kdt.business.verification.ui

import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.dornevik.kdt.business.verification.R
import com.dornevik.kdt.medium.module.pager.CommonPageAdapter
import com.dornevik.kdt.medium.module.pager.CommonPageFragment
import com.dornevik.kdt.medium.widget.MenuItem
import com.dornevik.kdt.medium.widget.OnMenuItemClickListener
import com.dornevik.kdt.medium.widget.TabMenu

class VerifyListFragment : CommonPageFragment() {

    /**
     * Index-aligned with titles and menuItems; reordering one of them without the others would
     * mismatch tabs and labels.
     */
    private val fragments = mutableListOf<Fragment>()

    private val titles = mutableListOf<String>()

    private var menuItems = mutableListOf<MenuItem>()

    companion object {
        @JvmStatic
        fun newInstance(): VerifyListFragment {
            return VerifyListFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onMoreTabClick() {
        // The menu's positions match the pager's indices, so the chosen position is used directly
        // as currentItem.
        TabMenu.newInstance().setMenuItems(menuItems).setTitle("核销记录").setOnMenuItemClickListener(object : OnMenuItemClickListener {
            override fun onClick(position: Int, dialog: DialogFragment) {
                viewPager.currentItem = position
                dialog.dismiss()
            }

        }).setSelectedPosition(viewPager.currentItem).show(fragmentManager, "tabs")
    }

    /**
     * This is valid only after setupViewPager has filled titles.
     */
    fun getCategoryName():String{
        return titles[viewPager.currentItem]
    }

    override fun setupViewPager(viewPager: ViewPager, adapter: CommonPageAdapter) {
        fragments.add(VerifyTicketFragment())
        fragments.add(VerifySelfFragment())
        fragments.add(VerifyHistoryCouponBaseFragment.newInstance(2))
        fragments.add(VerifyHistoryCouponBaseFragment.newInstance(3))
        fragments.add(VerifyGoodsFragment())
        // With no userId, FragmentCusBenefit sends its query without a user filter value.
        fragments.add(FragmentCusBenefit.newInstance(null))

        titles.add(context!!.getString(R.string.verify_virtual))
        titles.add(context!!.getString(R.string.verify_virtual_mention_goods))
        titles.add(context!!.getString(R.string.verify_coupon))
        titles.add(context!!.getString(R.string.verify_coupon_code))
        titles.add(context!!.getString(R.string.verify_virtual_goods))
        titles.add(context!!.getString(R.string.verify_cus_rights))

        menuItems.add(MenuItem(context!!.getString(R.string.verify_virtual)))
        menuItems.add(MenuItem(context!!.getString(R.string.verify_virtual_mention_goods)))
        menuItems.add(MenuItem(context!!.getString(R.string.verify_coupon)))
        menuItems.add(MenuItem(context!!.getString(R.string.verify_coupon_code)))
        menuItems.add(MenuItem(context!!.getString(R.string.verify_virtual_goods)))
        menuItems.add(MenuItem(context!!.getString(R.string.verify_cus_rights)))

        adapter.fragments = fragments
        adapter.titles = titles

        // With six pages, a limit of 5 keeps every page alive from any position, so each tab's
        // loaded data and filters survive tab switches.
        viewPager.offscreenPageLimit = 5
    }
}
