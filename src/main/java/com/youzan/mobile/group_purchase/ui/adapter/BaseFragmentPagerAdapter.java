/*
 * Pager adapter that shows one GroupPurchaseListFragment per title, passing the status at the same
 * position as its "status" argument. The page count follows titles only, so statuses needs at
 * least as many entries or getItem throws; a null titles list gives zero pages.
 */
package com.youzan.mobile.group_purchase.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.youzan.mobile.group_purchase.ui.GroupPurchaseListFragment;

import java.util.ArrayList;

public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
    protected Context context;
    protected ArrayList<String> titles;
    protected ArrayList<Integer> statuses;

    public BaseFragmentPagerAdapter(Context context, FragmentManager fm, ArrayList<String> titles, ArrayList<Integer> statuses) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.statuses = statuses;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // A new fragment is made on each call, and its state comes only from this argument bundle,
        // which the fragment keeps if the pager recreates it.
        bundle.putInt("status", statuses.get(position));
        Fragment fragment = new GroupPurchaseListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
