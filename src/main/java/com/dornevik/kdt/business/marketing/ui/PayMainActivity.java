package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Peer-pay (找人代付) settings: type 1 of AppMarketingSettingsFragment, the text and background
 * of the card a buyer shares to ask someone else to pay.
 */
public class PayMainActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.app_marketing_pay);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, AppMarketingSettingsFragment.newInstance(1))
                .commit();
    }
}
