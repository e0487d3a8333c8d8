/*
 * Hosts CouponWechatCustomPhoneFragment and passes it the phone number and area code from the
 * launching intent. Pressing back makes the fragment return its current values with result code 4
 * and finish before the normal back handling runs.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class CouponWechatCustomPhoneActivity extends BackableActivity {
    /**
     * Extra keys shared by the launching intent and the result intent.
     */
    public static final String CUSTOM_PHONE = "custom_phone";
    public static final String CUSTOM_PLACE_NUM = "custom_place_num";

    private CouponWechatCustomPhoneFragment phoneFragment;

    private String customPhone;
    private String placeNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(getString(R.string.goods_use_palce));

        Intent intent = getIntent();
        customPhone = intent.getStringExtra(CUSTOM_PHONE);
        placeNum = intent.getStringExtra(CUSTOM_PLACE_NUM);

        // Arguments go area code first, matching newInstance(place, phone).
        phoneFragment = CouponWechatCustomPhoneFragment.newInstance(placeNum,customPhone);

        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, phoneFragment).commit();
    }

    @Override
    public void onBackPressed() {
        phoneFragment.submitResult();
        super.onBackPressed();
    }
}
