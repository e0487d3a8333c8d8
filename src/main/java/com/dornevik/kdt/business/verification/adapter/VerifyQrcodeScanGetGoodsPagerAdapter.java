/*
 * Pages a ViewPager through two GetGoodsItemFragment instances, one per entry of the titles and
 * ids lists, with titles also handed to the base adapter for tab labels.
 */
package com.dornevik.kdt.business.verification.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dornevik.kdt.business.verification.ui.GetGoodsItemFragment;
import com.youzan.mobile.biz.wsc.ui.adapter.BaseFragmentPagerAdapter;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;

import java.util.List;

/**
 * ViewPager adapter
 */
public class VerifyQrcodeScanGetGoodsPagerAdapter extends BaseFragmentPagerAdapter {
    //标签集合
    private List<String> titles2;
    //id集合
    private List<String> ids;

    public VerifyQrcodeScanGetGoodsPagerAdapter(Context context, FragmentManager fm, List<String> titles, List<String> ids) {
        super(context, fm, titles);
        this.titles2 = titles;
        this.ids = ids;
    }

    @Override
    public BaseFragment getItem(int position) {
        // Only positions 0 and 1 build a fragment, each from the matching id and title; both lists
        // need at least two entries, and any other position yields null.
        if (position == 0) {
            return GetGoodsItemFragment.newInstance(ids.get(0), titles2.get(0));
        } else if (position == 1) {
            return GetGoodsItemFragment.newInstance(ids.get(1), titles2.get(1));
        } else {
            return null;
        }
    }
}
