package com.youzan.mobile.biz.wsc.ui.edit.virtualcard;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.ECardEntity;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

/**
 * Hosts {@link CouponWechatCardSettingFragment} for the e-card's WeChat card settings. Started with
 * the card under {@link #COUPON_WECHAT_CARD_SETTING}; leaving hands the fragment's settings back
 * (result code 41). The use place, service phone and code style screens answer here, each with
 * its own request and result code, and their values go to the fragment.
 */
public class CouponWechatCardSettingActivity extends BackableActivity {
    public static final String COUPON_WECHAT_CARD_SETTING = "coupon_wechat_card_setting";

    public static final int REQUEST_CODE_WECHATCARD_PLACE = 1;
    public static final int RESULT_CODE_WECHATCARD_PLACE = 2;
    public static final int REQUEST_CODE_WECHATCARD_TEL = 3;
    public static final int RESULT_CODE_WECHATCARD_TEL = 4;
    public static final int REQUEST_CODE_WECHATCARD_STYLE = 5;
    public static final int RESULT_CODE_WECHATCARD_STYLE = 6;

    private CouponWechatCardSettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        setTitle(R.string.item_sdk_goods_synchronize_wechat_card);

        ECardEntity eCard = getIntent().getParcelableExtra(COUPON_WECHAT_CARD_SETTING);
        settingFragment = CouponWechatCardSettingFragment.newInstance(eCard);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, settingFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // The result is set while the activity is still alive to carry it.
        if (settingFragment != null) {
            settingFragment.submitResult();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || settingFragment == null) {
            return;
        }
        if (REQUEST_CODE_WECHATCARD_PLACE == requestCode && RESULT_CODE_WECHATCARD_PLACE == resultCode) {
            settingFragment.setUsePlace(data.getStringExtra(CouponWechatUsePlaceActivity.USE_PLACE));
        } else if (REQUEST_CODE_WECHATCARD_TEL == requestCode && RESULT_CODE_WECHATCARD_TEL == resultCode) {
            settingFragment.setContactPhone(data.getStringExtra(CouponWechatCustomPhoneActivity.CUSTOM_PLACE_NUM),
                    data.getStringExtra(CouponWechatCustomPhoneActivity.CUSTOM_PHONE));
        } else if (REQUEST_CODE_WECHATCARD_STYLE == requestCode && RESULT_CODE_WECHATCARD_STYLE == resultCode) {
            settingFragment.setCodeType(data.getIntExtra(CouponWechatCustomStyleActivity.CUSTOM_CARD_TYPE, 0));
        }
    }
}
