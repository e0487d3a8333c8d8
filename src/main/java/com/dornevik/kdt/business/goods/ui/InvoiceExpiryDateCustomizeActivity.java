/*
 * Hosts the custom valid-hours fragment in the shared container layout. It passes along the
 * "hours" extra from the launching intent, which is 0 when absent, so the fragment can prefill its
 * field.
 */
package com.dornevik.kdt.business.goods.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class InvoiceExpiryDateCustomizeActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.title_valid_customization);
        final int hours = getIntent().getIntExtra("hours",0);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, InvoiceExpiryDateCustomizeFragment.newInstance(hours)).commit();

    }
}
