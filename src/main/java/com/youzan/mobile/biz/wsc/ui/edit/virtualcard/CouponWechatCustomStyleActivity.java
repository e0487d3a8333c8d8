/*
 * Hosts CouponWechatCustomStyleFragment for choosing how the card code is shown. The type read
 * from the intent defaults to 0 when absent. Back press makes the fragment return the current type
 * as the result.
 */
package com.youzan.mobile.biz.wsc.ui.edit.virtualcard;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

/**
 * 核销方式选择 页面
 */
public class CouponWechatCustomStyleActivity extends BackableActivity {
    public static final String CUSTOM_CARD_TYPE = "custom_card_type";
    private CouponWechatCustomStyleFragment styleFragment;
    private int cardType;

    @Override
    public void onBackPressed() {
        styleFragment.submitResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        this.setTitle(getString(R.string.item_sdk_goods_use_style));

        Intent intent = getIntent();
        // A missing extra gives 0, which the fragment treats as the QR-code style.
        cardType = intent.getIntExtra(CUSTOM_CARD_TYPE, 0);

        styleFragment = CouponWechatCustomStyleFragment.newInstance(cardType);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, styleFragment).commit();
    }
}
