/*
 * Gives one pager page per trade status entry, each a fragment from
 * CommonTradesListFragment.getTabKey() carrying type, status, the current query and the store id
 * as arguments. setQuery stores a new query and notifies the pager, and because getItemPosition
 * returns POSITION_NONE, every page is rebuilt with that query.
 */
package com.dornevik.kdt.business.trade.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dornevik.kdt.business.trade.entity.TradeStatusWrapperEntity;
import com.dornevik.kdt.business.trade.ui.CommonTradesListFragment;

import java.util.List;

/**
 * 订单列表页面pageradapter
 */

public class TradesListPagerAdapter extends FragmentStatePagerAdapter {

    private List<TradeStatusWrapperEntity> statusList;
    private String query;
    private String storeId;

    public TradesListPagerAdapter(FragmentManager fm, List<TradeStatusWrapperEntity> statusList, String storeId) {
        super(fm);
        this.statusList = statusList;
        this.storeId = storeId;
    }

    public void setQuery(String query) {
        this.query = query;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return statusList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Arguments are set before the fragment is returned, so the page receives them when it is
        // created.
        Fragment fragment = CommonTradesListFragment.getTabKey();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TRADE_TYPE", statusList.get(position).type);
        bundle.putString("EXTRA_TRADE_STATUS", statusList.get(position).status);
        bundle.putString("EXTRA_TRADE_QUERY", query);
        bundle.putString("EXTRA_TRADE_STORE_ID", storeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return statusList.get(position).title;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager discard and recreate all pages
        // on each notifyDataSetChanged.
        return POSITION_NONE;
    }
}
