/*
 * Opens the order list for one store in a multi-store group. It reads the store id and name from
 * the launching intent and hosts a TradesListPagerContainerFragment built from them in the shared
 * container layout.
 */
package com.dornevik.kdt.business.trade.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 分店多店搜索
 */
public class TradesStoreSearchResultActivity extends BackableActivity {
    private String storeId;
    private String storeName;
    /**
     * Keys under which callers put the store id and name strings.
     */
    public static final String STORE_ID_KEY = "store_id_key";
    public static final String STORE_NAME_KEY = "store_name_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.multi_search_store_group);
        if (null != getIntent()) {
            storeId = getIntent().getStringExtra(STORE_ID_KEY);
            storeName = getIntent().getStringExtra(STORE_NAME_KEY);
        }
        // Extras that are absent reach the fragment as null.
        TradesListPagerContainerFragment fragment = TradesListPagerContainerFragment.newInstanceWithArgs(false, storeId, storeName);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment).commit();
    }
}
