/*
 * Hosts CouponWechatCustomPhoneFragment for editing a service phone number and its area code.
 * onCreate reads both values from the launching intent and hands them to the fragment. Pressing
 * back makes the fragment publish the edited values as this activity's result before default back
 * handling.
 */
package com.youzan.mobile.biz.wsc.ui.edit.virtualcard;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

/**
 * 设置客服电话 页面
 */
public class CouponWechatCustomPhoneActivity extends BackableActivity {
    /**
     * Intent keys used both for the values passed in and for the result the fragment sets.
     */
    public static final String CUSTOM_PHONE = "custom_phone";
    public static final String CUSTOM_PLACE_NUM = "custom_place_num";

    private CouponWechatCustomPhoneFragment phoneFragment;
    private String customPhone;
    private String customPlaceNum;

    @Override
    public void onBackPressed() {
        phoneFragment.submitResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        this.setTitle(getString(R.string.item_sdk_goods_use_palce));

        Intent intent = getIntent();
        customPhone = intent.getStringExtra(CUSTOM_PHONE);
        customPlaceNum = intent.getStringExtra(CUSTOM_PLACE_NUM);

        phoneFragment = CouponWechatCustomPhoneFragment.newInstance(customPlaceNum, customPhone);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, phoneFragment).commit();
    }
}
