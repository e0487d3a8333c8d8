/*
 * Supplies the tab fragments for the promotion pager. When the cache list is shorter than position
 * + 1 or holds null there, getItem appends a new PromotionListFragment for that position, then
 * returns the cache entry at that position.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.youzan.mobile.biz.wsc.ui.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销-活动
 * adapter
 */

public class PromotionPagerAdapter extends BaseFragmentPagerAdapter {

    private List<PromotionListFragment> fragments = new ArrayList<>();

    public PromotionPagerAdapter(Context context, FragmentManager fm,
                                 List<String> titles) {
        super(context, fm, titles);
    }

    @Override
    public PromotionListFragment getItem(int position) {
        if (fragments.size() < position + 1 || fragments.get(position) == null) {
            fragments.add(PromotionListFragment.newInstance(position));
        }
        return fragments.get(position);
    }
}
