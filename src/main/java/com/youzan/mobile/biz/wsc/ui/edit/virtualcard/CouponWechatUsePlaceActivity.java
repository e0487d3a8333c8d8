/*
 * Hosts a CouponWechatUsePlaceFragment for editing usage notes. onCreate reads the current text
 * from the USE_PLACE extra and passes it to the fragment's newInstance. Back press calls the
 * fragment's submitResult before default back handling.
 */
package com.youzan.mobile.biz.wsc.ui.edit.virtualcard;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.goods.ui.CouponWechatUsePlaceFragment;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

/**
 * 使用说明 页面
 */
public class CouponWechatUsePlaceActivity extends BackableActivity {
    /**
     * Intent key for the current usage text, set by the caller when it starts this activity.
     */
    public static final String USE_PLACE = "use_place";

    private CouponWechatUsePlaceFragment usePlaceFragment;
    private String usePlace;

    @Override
    public void onBackPressed() {
        usePlaceFragment.submitResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        this.setTitle(getString(R.string.item_sdk_goods_use_palce));

        Intent intent = getIntent();
        usePlace = intent.getStringExtra(USE_PLACE);

        usePlaceFragment = CouponWechatUsePlaceFragment.newInstance(usePlace);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, usePlaceFragment).commit();
    }
}
