package com.dornevik.kdt.business.wallet.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Host of RevenueFragment, the shop's wallet (wsc://wallet/revenue). Results of the screens the
 * fragment opens through the activity are passed on to it.
 */
public class RevenueActivity extends BackableActivity {

    private RevenueFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.wallet_title);
        fragment = (RevenueFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        if (fragment == null) {
            fragment = RevenueFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the fragment made itself carry its index in the upper bits and were dispatched
        // to it by super already; only the ones it made through the activity are passed on.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
