/*
 * Hosts the three promotion tabs: not started, ongoing and finished. The overridden hooks fill the
 * title list, build a PromotionPagerAdapter from it and attach it to the pager. onCreate creates
 * titles so the list exists before initTitles adds to it. The title order fixes tab positions 0, 1
 * and 2, which PromotionListFragment maps to the unstarted, ongoing and finished endpoints.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.module.pager.CommonBasePagerFragment;
import com.youzan.mobile.analytics.ZanAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销模块 促销-活动
 */

public class PromotionPagerFragment extends CommonBasePagerFragment {

    private PromotionPagerAdapter pagerAdapter;
    private List<String> titles;

    public static PromotionPagerFragment newInstance() {
        return new PromotionPagerFragment();
    }

    @Override
    protected void initPagerAdapter() {
        pagerAdapter = new PromotionPagerAdapter(activity, getChildFragmentManager(), titles);
    }

    @Override
    protected void initTitles() {
        titles.add(activity.getString(R.string.app_marketing_view_pager_title_not_start));
        titles.add(activity.getString(R.string.app_marketing_view_pager_title_going));
        titles.add(activity.getString(R.string.app_marketing_view_pager_title_finished));
    }

    @Override
    protected void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        //保留全部页面，防止左右fragment被销毁、重建
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        titles = new ArrayList<>();
    }

    @Override
    public void onPageSelected(int position) {

        // Logs the selected tab index as an analytics label before the base class handles the page
        // change.
        ZanAnalytics.getInstance().onEventLabel(activity, "market.promotion.list.switch", position + "");

        super.onPageSelected(position);
    }
}
