/*
 * Hosts the withdrawal-account form fragment and passes it the account item, target-type string
 * and balance read from the launching intent. A null item means a new account is being added, and
 * it also picks the screen title. Back presses go to the fragment instead of finishing the
 * activity directly.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.WithdrawalAccountEntity;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 银行卡绑定
 */
public class BankAccountEditActivity extends BackableActivity {

    private BankAccountEditFragment fragment;

    public static final String WITHDRAWAL_ACCOUNT_ITEM_KEY = "withdrawal_account_item_key";
    public static final String GOTO_ACTIVITY_TYPE_KEY = "goto_activity_type_key";

    @Override
    public void onBackPressed() {
        // Does not call super, so whether the screen closes is up to the fragment's confirmLeave.
        fragment.confirmLeave();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        WithdrawalAccountEntity item = getIntent().getParcelableExtra(WITHDRAWAL_ACCOUNT_ITEM_KEY);
        final String gotoType = getIntent().getStringExtra(GOTO_ACTIVITY_TYPE_KEY);
        final String accountBalance = getIntent().getStringExtra("account_balance");

        setTitle(item == null ? R.string.add_withdrawal_account_text : R.string.edit_withdrawal_account_text);
        fragment = (BankAccountEditFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        // After recreation the fragment already in the container is reused, so a new one is built
        // only on a first launch.
        if (fragment == null) {
            fragment = BankAccountEditFragment.newInstance(item, gotoType, accountBalance);

            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
        }
    }
}
