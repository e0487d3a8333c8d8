/*
 * Hosts CouponWechatUsePlaceFragment with the use place text from the launching intent. Pressing
 * back makes the fragment return the edited text with result code 2 and finish the activity.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class CouponWechatUsePlaceActivity extends BackableActivity {
    /**
     * Extra key used both for the incoming value and for the result.
     */
    public static final String USE_PLACE = "use_place";

    private CouponWechatUsePlaceFragment placeFragment;

    private String usePlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(getString(R.string.goods_use_palce));

        Intent intent = getIntent();
        usePlace = intent.getStringExtra(USE_PLACE);
        placeFragment = CouponWechatUsePlaceFragment.newInstance(usePlace);

        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, placeFragment).commit();
    }

    @Override
    public void onBackPressed() {
        placeFragment.submitResult();
        super.onBackPressed();
    }
}
