/*
 * Shows the detail of one frozen-funds item. It passes the FreezeEntity from the intent's
 * parcelable extra to a new detail fragment, which is committed into the common container on each
 * onCreate.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.FreezeEntity;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 冻结详情
 */
public class FreezeDetailActivity extends BackableActivity {

    public static final String FREEZE_DETAIL_ITEM_KEY = "freeze_detail_item_key";

    private FreezeDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.detail);
        // The cast fixes the FreezeEntity type for getParcelableExtra's generic result.
        fragment = FreezeDetailFragment.newInstance((FreezeEntity)getIntent().getParcelableExtra(FREEZE_DETAIL_ITEM_KEY));
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
    }
}
