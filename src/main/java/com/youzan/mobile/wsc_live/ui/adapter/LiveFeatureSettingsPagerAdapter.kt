/*
 * Supplies the pages of a tabbed settings screen: position 0 is a LiveFeatureSettingsFragment and
 * any other position is a LiveFeatureSettingsMarketingFragment. Each fragment gets a fresh Bundle
 * with isFromTabActivity set to true.
 */
package com.youzan.mobile.wsc_live.ui.adapter

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.youzan.mobile.biz.wsc.ui.adapter.BaseFragmentPagerAdapter
import com.youzan.mobile.wsc_live.ui.LiveFeatureSettingsFragment
import com.youzan.mobile.wsc_live.ui.LiveFeatureSettingsMarketingFragment

class LiveFeatureSettingsPagerAdapter (context: Context? , fm: FragmentManager? , pageTitleList: MutableList<String>?) : BaseFragmentPagerAdapter(context, fm, pageTitleList) {
    /**
     * Each call builds a new fragment and a new Bundle.
     */
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putBoolean("isFromTabActivity", true)
        val fragment : Fragment
        if(position == 0){
            fragment = LiveFeatureSettingsFragment()
            fragment.arguments = bundle
        }else{
            fragment = LiveFeatureSettingsMarketingFragment()
            fragment.arguments = bundle
        }
        return fragment
    }
}
