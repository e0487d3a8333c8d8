package com.dornevik.kdt.business.wallet.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.WithdrawalAccountEntity;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.util.ArrayList;

/**
 * Host of WithdrawFragment: the balance ("account_balance") and the withdrawal accounts
 * ("account_list_key"). Brought back to the front after an account was added, it keeps its
 * fragment.
 */
public class WithdrawActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.wallet_withdrawal_confirm_title);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        ArrayList<WithdrawalAccountEntity> accounts = intent.getParcelableArrayListExtra("account_list_key");
        WithdrawFragment fragment = WithdrawFragment.newInstance(intent.getStringExtra("account_balance"),
                accounts != null ? accounts : new ArrayList<WithdrawalAccountEntity>());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }
}
