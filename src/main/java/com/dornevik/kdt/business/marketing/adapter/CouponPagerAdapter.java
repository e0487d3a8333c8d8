/*
 * Supplies one CouponListBaseFragment per pager page, built by createByType with the page position
 * as its type. Each new fragment gets the mode from setTabType and the fan from setFansInfo, so
 * both setters need to run before the pager asks for pages.
 */
package com.dornevik.kdt.business.marketing.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dornevik.kdt.business.marketing.ui.CouponListBaseFragment;
import com.youzan.mobile.biz.wsc.ui.adapter.BaseFragmentPagerAdapter;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

import java.util.List;

public class CouponPagerAdapter extends BaseFragmentPagerAdapter {

    private int mTabType;
    private FansInfo mFansInfo;

    public CouponPagerAdapter(Context context, FragmentManager fm, List<String> fragmentTitles) {
        super(context, fm, fragmentTitles);
    }

    public void setTabType(int tabType) {
        mTabType = tabType;
    }

    @Override
    public Fragment getItem(int position) {

        CouponListBaseFragment fragment = CouponListBaseFragment.createByType(position);
        fragment.setMode(mTabType);

        fragment.setFansInfo(mFansInfo);

        return fragment;
    }

    public void setFansInfo(FansInfo fansInfo) {
        mFansInfo = fansInfo;
    }

}
