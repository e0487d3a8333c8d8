/*
 * Hosts the withdrawal record screen. It reads the account number from the launching Intent under
 * ACCT_NO_EXTRA and shows a WithdrawListFragment built from it in the shared container layout.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 提现记录 Activity
 *
 */

public class WithdrawListActivity extends BackableActivity {
    private WithdrawListFragment listFragment;
    private String acctNo;
    /**
     * Intent extra key under which callers pass the account number whose withdrawals are listed.
     */
    public static final String ACCT_NO_EXTRA = "acct_no_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.wallet_withdrawals_record);
        // Is null when the extra is absent; the value goes to the fragment unchanged.
        acctNo = getIntent().getStringExtra(ACCT_NO_EXTRA);
        listFragment = WithdrawListFragment.newInstance(acctNo);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.common_fragment_container, listFragment);
        ft.commit();
    }
}
