/*
 * Hosts a TransactionDetailFragment built from the trade number and status in the launching
 * intent, placed into the common_activity layout's container under the transaction detail title.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class TransactionDetailActivity extends BackableActivity {
    /**
     * Intent extra keys the caller sets; a missing one reaches the fragment as null, since
     * getStringExtra returns null for absent extras.
     */
    public static final String EXTRA_TRADE_NO = "trade_no";
    public static final String EXTRA_STATUS = "status";
    private TransactionDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.transaction_detail);
        Intent intent = getIntent();
        fragment = TransactionDetailFragment.newInstance(intent.getStringExtra(EXTRA_TRADE_NO), intent.getStringExtra(EXTRA_STATUS));
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
    }
}
