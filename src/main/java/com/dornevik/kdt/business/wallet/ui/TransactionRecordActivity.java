/*
 * Hosts a single TransactionRecordFragment in the shared common_activity layout under the
 * transaction record title, creating the fragment only on a fresh start.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 交易记录
 */
public class TransactionRecordActivity extends BackableActivity {

    private TransactionRecordFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.transaction_record);
        // On a fresh start the fragment is created and added; after recreation the fragment
        // manager has already restored it, so it is looked up instead and no second copy is
        // stacked.
        if (savedInstanceState == null) {
            fragment = TransactionRecordFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
        } else {
            fragment = (TransactionRecordFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        }
    }
}
