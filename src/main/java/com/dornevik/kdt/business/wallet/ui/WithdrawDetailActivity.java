/*
 * Hosts a WithdrawDetailFragment in the common_activity layout under the detail title, passing it
 * the history item and the serial number from the intent; either may be null.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.WithdrawHistoryEntity;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Host of WithdrawDetailFragment: one withdrawal of the history list ("withdraw_item"), or only
 * its serial number ("withdraw_water_no") when opened from a withdrawal notification.
 */
public class WithdrawDetailActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.detail);
        // After recreation the fragment manager restores the fragment with its arguments, so
        // returning here keeps a second copy from being added.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        // Null when the screen was opened with only the serial number.
        WithdrawHistoryEntity item = intent.getParcelableExtra("withdraw_item");
        WithdrawDetailFragment fragment = WithdrawDetailFragment.newInstance(item,
                intent.getStringExtra("withdraw_water_no"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }
}
