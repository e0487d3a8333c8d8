/*
 * Hosts the bank card change screen. It builds a WithdrawalChangeFragment from the account list in
 * the Intent under "account_list_key" and shows it in the shared container. Activity results are
 * passed on to that fragment, because the fragment starts BankAccountEditActivity by calling
 * startActivityForResult on its activity field.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.WithdrawalAccountEntity;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 换绑银行卡
 */

public class WithdrawalChangeActivity extends BackableActivity {
    private WithdrawalChangeFragment changeFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // changeFragment is assigned in onCreate, so it exists before any result comes back. Each
        // result is forwarded, whatever its request code.
        changeFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.withdrawal_change_account_title);
        changeFragment = WithdrawalChangeFragment.newInstance(
                getIntent().<WithdrawalAccountEntity>getParcelableArrayListExtra("account_list_key")
        );
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.common_fragment_container, changeFragment);
        ft.commit();
    }
}
