/*
 * Starts ItemListFragment with two int extras copied from the launching intent into its arguments,
 * each 0 when the intent lacks it.
 */
package com.youzan.mobile.biz.common.ui.list;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.AbsBaseActivity;

/**
 * 商品管理: hosts ItemListFragment for wsc://goods/main and youzan://goods/onlinelist. The intent's
 * "query_type" (1 超卖, 2 缺库存) and "status" extras become the fragment's arguments.
 */
public class ItemListActivity extends AbsBaseActivity {
    @Override
    protected int onBeforeSetContent() {
        return R.layout.item_sdk_activity_itemlist;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment with its arguments,
        // so adding a new one here would put a second list over it.
        if (savedInstanceState != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("query_type", getIntent().getIntExtra("query_type", 0));
        bundle.putInt("status", getIntent().getIntExtra("status", 0));
        ItemListFragment fragment = new ItemListFragment();
        fragment.setArguments(bundle);
        // replace drops anything already in the container before the list fragment is added.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
