package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.marketing.R;

/**
 * Wish-list (心愿单) settings: the wisher/payer word lists of WishListFragment.
 */
public class WishListActivity extends AppMarketingBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.app_marketing_wish_list);

        // The base activity routes add/edit/delete results to this fragment.
        WishListFragment listFragment = WishListFragment.newInstance();
        setFragment(listFragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, listFragment)
                .commit();
    }
}
