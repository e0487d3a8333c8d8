/*
 * Hosts CouponFaceValueFragment and makes it save before each back press.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class CouponFaceValueActivity extends BackableActivity {
    private CouponFaceValueFragment faceValueFragment;

    @Override
    public void onBackPressed() {
        // The fragment saves first, then super runs the normal back handling; the fragment must
        // exist, since onCreate creates it.
        faceValueFragment.saveAndLeave();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.coupon_face_value);

        faceValueFragment = CouponFaceValueFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, faceValueFragment).commit();
    }
}
