/*
 * Pager adapter whose page count and page titles both come from one list of title strings; a null
 * list gives zero pages. getItem here returns null for every index, so the fragment for each page
 * comes from a subclass override.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
    protected Context context;

    protected List<String> titles;

    public BaseFragmentPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles != null ? titles.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the list directly, so position must be within the titles list.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int index) {
        return null;
    }
}
