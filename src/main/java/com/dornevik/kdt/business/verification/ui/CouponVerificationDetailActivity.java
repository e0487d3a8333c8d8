/*
 * Hosts CouponVerificationDetailFragment for one verification log entry taken from the Intent,
 * passing the entry and its index to newInstance.
 */
package com.dornevik.kdt.business.verification.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.entity.UmpPromotionVerifylogEntity;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class CouponVerificationDetailActivity extends BackableActivity {
    private UmpPromotionVerifylogEntity verifyLog;
    private int index;
    private CouponVerificationDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        Intent intent = getIntent();
        if (intent != null) {
            verifyLog = intent.getParcelableExtra("coupon_history_detail_item");
            index = intent.getIntExtra("index", 0);
        }
        // Index 2 picks coupon_verify_title. Any other value, including the default 0 when no
        // Intent or no index was sent, picks coupon_code_verify_title.
        if(index == 2){
            setTitle(getString(R.string.coupon_verify_title));
        } else{
            setTitle(getString(R.string.coupon_code_verify_title));
        }
        detailFragment = CouponVerificationDetailFragment.newInstance(verifyLog, index);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, detailFragment).commit();
    }
}
