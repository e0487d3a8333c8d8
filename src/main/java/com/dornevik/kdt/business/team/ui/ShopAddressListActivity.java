/*
 * Hosts the shop's return-address list by placing an address list fragment of type "return" into
 * the shared single-container layout under the return title.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * The shop's return addresses (AddressListFragment of type "return"), from shop management.
 */
public class ShopAddressListActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.return_title);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the earlier fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, AddressListFragment.newInstance("return"))
                    .commit();
        }
    }
}
