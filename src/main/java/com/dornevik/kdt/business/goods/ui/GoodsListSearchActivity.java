/*
 * Hosts SearchGoodsListFragment in the shared container and passes each submitted search keyword
 * to it, which runs the search.
 */
package com.dornevik.kdt.business.goods.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.activity.SearchableActivity;

public class GoodsListSearchActivity extends SearchableActivity {
    private SearchGoodsListFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        searchFragment = SearchGoodsListFragment.requestGoodsPage();
        Bundle bundle = new Bundle();
        // The fragment gets an empty argument bundle, so it starts with no preset filter.
        searchFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, searchFragment).commit();
    }

    @Override
    protected String startScreenShotListen() {
        // Uses the search_goods_by_name string as this screen's label for screenshot listening.
        return getString(R.string.search_goods_by_name);
    }

    @Override
    protected void onQuerySubmitted(String keyword) {
        searchFragment.setSearchKeyword(keyword);
    }

}
