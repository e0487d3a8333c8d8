/*
 * Shows PaymentFragment in the common fragment container, under a toolbar titled with the payment
 * string.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;
import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.base.activity.BaseToolbarActivity;

/**
 * The shop's payment switches (wsc://shop/payment), which the management hub's pay settings row
 * opens.
 */
public class PaymentActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.payment_title);
        // After a restore, the fragment manager brings the fragment back itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, PaymentFragment.newInstance()).commit();
        }
    }
}
