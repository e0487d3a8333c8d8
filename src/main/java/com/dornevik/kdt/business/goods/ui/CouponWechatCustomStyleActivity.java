/*
 * Hosts CouponWechatCustomStyleFragment with the card code type from the launching intent, or 0
 * when the extra is absent. On back, the fragment returns its current type with result code 6 and
 * finishes the activity.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class CouponWechatCustomStyleActivity extends BackableActivity {
    public static final String CUSTOM_CARD_TYPE = "custom_card_type";

    private CouponWechatCustomStyleFragment styleFragment;
    private int cardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(getString(R.string.goods_use_style));

        Intent intent = getIntent();
        // 0 selects the QR code style and 1 the barcode style.
        cardType = intent.getIntExtra(CUSTOM_CARD_TYPE,0);
        styleFragment = CouponWechatCustomStyleFragment.newInstance(cardType);

        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, styleFragment).commit();
    }

    @Override
    public void onBackPressed() {
        styleFragment.submitResult();
        super.onBackPressed();
    }
}
