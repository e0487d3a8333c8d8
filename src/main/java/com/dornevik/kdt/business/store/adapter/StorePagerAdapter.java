/*
 * Supplies a new StoreManagementListFragment for each page position, created with false and that
 * position. Titles and the rest of the paging are left to BaseFragmentPagerAdapter.
 */
package com.dornevik.kdt.business.store.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dornevik.kdt.business.store.ui.StoreManagementListFragment;
import com.youzan.mobile.biz.wsc.ui.adapter.BaseFragmentPagerAdapter;

import java.util.List;

public class StorePagerAdapter extends BaseFragmentPagerAdapter {

    public StorePagerAdapter(Context context, FragmentManager fm, List<String> titles) {
        super(context, fm, titles);
    }

    @Override
    public StoreManagementListFragment getItem(int position) {
        return StoreManagementListFragment.newInstance(false, position);
    }
}
