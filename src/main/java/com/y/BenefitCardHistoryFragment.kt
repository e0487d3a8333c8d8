/*
 * Shows two tabbed pages of benefit card history, one built from AcquireBenefitCardHistoryFragment
 * and one from RefundBenefitCardHistoryFragment. onCreateView inflates the layout. onViewCreated
 * then links the Tabs widget to the ViewPager and gives the pager an adapter that serves the two
 * child fragments through childFragmentManager.
 */
package com.y

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.base.BaseFragment
import com.youzan.mobile.scrm.ui.AcquireBenefitCardHistoryFragment
import com.youzan.mobile.scrm.ui.RefundBenefitCardHistoryFragment
import com.youzan.wantui.widget.Tabs

class BenefitCardHistoryFragment : BaseFragment() {
    /**
     * Both pages are created once along with the host fragment, so the adapter hands back these
     * same two instances whenever it asks for an item.
     */
    private var acquireFragment = AcquireBenefitCardHistoryFragment.newInstance()
    private var refundFragment = RefundBenefitCardHistoryFragment.newInstance()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.scrm_layout_benefit_card_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Tabs>(R.id.tabsView)
            .setupWithViewPager(view.findViewById(R.id.pagerView))
        view.findViewById<ViewPager>(R.id.pagerView).adapter =
            object : FragmentPagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment =
                    if (position == 0) {
                        acquireFragment
                    } else {
                        refundFragment
                    }

                // There are exactly two pages: position 0 gets the acquire page and its title, and
                // any other position falls through to the refund page and its title.
                override fun getCount(): Int = 2
                override fun getPageTitle(position: Int): CharSequence? =
                    if (position == 0) {
                        "领卡记录"
                    } else {
                        "退卡记录"
                    }

            }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): BenefitCardHistoryFragment {
            return BenefitCardHistoryFragment()
        }
    }
}
