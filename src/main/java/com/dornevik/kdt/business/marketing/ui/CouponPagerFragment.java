package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.adapter.CouponPagerAdapter;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.module.pager.CommonBasePagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons by state: not started, going, finished. In send mode (mode 1, from a chat with the
 * customer in fansInfo) each list offers "send to customer" on its coupons.
 */
public class CouponPagerFragment extends CommonBasePagerFragment {

    private CouponPagerAdapter pagerAdapter;
    private List<String> titles;
    private int mode;
    private FansInfo fansInfo;

    public static CouponPagerFragment newInstance(int mode, FansInfo fansInfo) {
        CouponPagerFragment fragment = new CouponPagerFragment();
        fragment.mode = mode;
        fragment.fansInfo = fansInfo;
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created before the base class asks initTitles to fill it.
        titles = new ArrayList<>();
    }

    @Override
    protected void initPagerAdapter() {
        pagerAdapter = new CouponPagerAdapter(activity, getChildFragmentManager(), titles);
        pagerAdapter.setTabType(mode);
        pagerAdapter.setFansInfo(fansInfo);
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
        viewPager.setOffscreenPageLimit(3);
        // Opens on the coupons in progress, the ones that can be used or sent now.
        viewPager.setCurrentItem(CouponListBaseFragment.onGoingType);
    }
}
