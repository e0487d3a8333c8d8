/*
 * Search screen for teams: it hosts a ChooseShopFragment made in search mode and forwards each
 * submitted query to it. Activity results are handed, with that fragment, to
 * TeamActivityResultHandler.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.medium.base.activity.SearchableActivity;

public class SearchShopActivity extends SearchableActivity {

    private ChooseShopFragment chooseShopFragment;

    @Override
    protected void onQuerySubmitted(String query) {
        // Relies on onCreate having created the fragment before any query is submitted.
        chooseShopFragment.searchShops(query);
    }

    /**
     * Returns the "search teams" string as this screen's label for the base class's screenshot
     * listening.
     */
    @Override
    protected String startScreenShotListen() {
        return getString(R.string.search_teams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new TeamActivityResultHandler().handleResult(SearchShopActivity.this, chooseShopFragment, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        chooseShopFragment = ChooseShopFragment.newSearchInstance();

        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                chooseShopFragment).commit();
    }
}
