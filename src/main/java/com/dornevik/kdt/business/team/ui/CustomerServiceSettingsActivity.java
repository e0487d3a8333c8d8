/*
 * Shows CustomerServiceSettingsFragment and hands it the int extra reclosure_max_num_key as a
 * string, giving "0" when the extra is missing. Activity results are forwarded to the fragment by
 * hand.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.base.activity.BaseToolbarActivity;

public class CustomerServiceSettingsActivity extends BaseToolbarActivity {
    private CustomerServiceSettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.setting_customer_service);
        settingsFragment = CustomerServiceSettingsFragment.newInstance(String.valueOf(getIntent().getIntExtra("reclosure_max_num_key", 0)));
        // replace rather than add, so each onCreate puts one fresh fragment in the container
        // instead of stacking it on a restored copy.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, settingsFragment).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        settingsFragment.onActivityResult(requestCode, resultCode, data);
    }

}
