/*
 * Hosts StoreManagementListFragment in selectable mode and forwards the search box's changed and
 * submitted text to it; a "selected_id" extra turns it into a store picker.
 */
package com.dornevik.kdt.business.store.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.medium.base.activity.SearchableActivity;

/**
 * 门店搜索
 */
public class StoreSearchActivity extends SearchableActivity {
    public static final String IS_FROM_TRADES_SEARCH_KEY = "is_from_trades_search_key";

    private StoreManagementListFragment listFragment;
    private boolean fromTradesSearch = false;
    private boolean hasSelectedId;
    private String selectedId;


    @Override
    protected void onQuerySubmitted(String query) {
        listFragment.searchStores(query);
    }

    @Override
    protected String startScreenShotListen() {
        return getString(R.string.search_store);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // The presence of the extra, not its value, decides picker mode, and with it the title and
        // whether taps return a result.
        hasSelectedId = getIntent().hasExtra("selected_id");
        selectedId = getIntent().getStringExtra("selected_id");

        fromTradesSearch = getIntent().getBooleanExtra(IS_FROM_TRADES_SEARCH_KEY, false);
        if (hasSelectedId) {
            setTitle(R.string.store_select_title);
        } else {
            setTitle(getString(R.string.store_management_title));
        }
        // Selectable mode with filter 0, which is the "is_online" type in loadStores.
        listFragment = StoreManagementListFragment.newInstance(true, 0, fromTradesSearch);
        if (hasSelectedId) {
            // Called before the fragment is committed; the fragment keeps the id until its views
            // are set up.
            listFragment.selectStore(selectedId);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, listFragment).commit();
    }

    @Override
    protected boolean onQueryChanged(String newText) {
        if (listFragment != null) {
            listFragment.onSearchTextChanged(newText);
        }
        return super.onQueryChanged(newText);
    }

}
