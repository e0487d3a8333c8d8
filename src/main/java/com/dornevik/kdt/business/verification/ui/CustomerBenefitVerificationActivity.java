/*
 * Hosts CustomerBenefitVerificationFragment for a customer taken from the Intent, and adds a menu
 * entry that opens the verification records.
 */
package com.dornevik.kdt.business.verification.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

public class CustomerBenefitVerificationActivity extends BackableActivity {

    private FansInfo fansInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.verify_benefit);
        Intent intent = getIntent();
        fansInfo = intent.getParcelableExtra("fansInfo");
        // getLongExtra falls back to 0L, so the fragment receives 0 rather than null when no
        // benefit id was sent.
        Long benefitId = intent.getLongExtra("benefitId", 0L);
        String cardNo = intent.getStringExtra("cardNo");
        CustomerBenefitVerificationFragment fragment = CustomerBenefitVerificationFragment.newInstance(fansInfo, cardNo, benefitId);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_verification_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_verification_record) {
            // The buyer id is passed as a string only when the customer is present with a non-zero
            // buyer id. Otherwise null is passed.
            if (fansInfo != null && fansInfo.getBuyerId() != 0) {
                VerifyRecordingActivity.go(this, String.valueOf(fansInfo.getBuyerId()));
            } else {
                VerifyRecordingActivity.go(this, null);
            }
            return true;
        }
        return false;
    }
}
