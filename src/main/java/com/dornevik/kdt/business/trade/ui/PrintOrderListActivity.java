/*
 * Shows the unprinted-orders list as a single PrintOrderListFragment in a common container and
 * passes activity results on to it.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class PrintOrderListActivity extends BackableActivity {

    private PrintOrderListFragment printOrderListFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != printOrderListFragment) {
            printOrderListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.title_unprint);
        // Each onCreate makes a new fragment, and replace swaps it in over whatever the container
        // already holds.
        printOrderListFragment = new PrintOrderListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, printOrderListFragment).commitAllowingStateLoss();
    }
}
