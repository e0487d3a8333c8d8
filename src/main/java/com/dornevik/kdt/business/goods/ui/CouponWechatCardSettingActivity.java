/*
 * Hosts CouponWechatCardSettingFragment for the ECardEntity passed under
 * COUPON_WECHAT_CARD_SETTING. Leaving through the home button or back calls submitResult on the
 * fragment before the default handling. Results from the place, phone and style sub-screens come
 * back through onActivityResult, and each matching request/result pair goes to one fragment
 * setter.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.entity.ECardEntity;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class CouponWechatCardSettingActivity extends BackableActivity {
    public static final String COUPON_WECHAT_CARD_SETTING = "coupon_wechat_card_setting";

    /**
     * Request codes are odd and result codes are even; a result is applied only when both match,
     * so any other result code is ignored.
     */
    public static final int REQUEST_CODE_WECHATCARD_PLACE = 1;

    public static final int RESULT_CODE_WECHATCARD_PLACE = 2;

    public static final int REQUEST_CODE_WECHATCARD_TEL = 3;

    public static final int RESULT_CODE_WECHATCARD_TEL = 4;

    public static final int REQUEST_CODE_WECHATCARD_STYLE = 5;
    public static final int RESULT_CODE_WECHATCARD_STYLE = 6;

    private ECardEntity eCard;
    private CouponWechatCardSettingFragment settingFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.goods_synchronize_wechat_card);

        eCard = (ECardEntity) getIntent().getParcelableExtra(COUPON_WECHAT_CARD_SETTING);
        settingFragment = CouponWechatCardSettingFragment.newInstance(eCard);

        // replace puts this fragment into the container, removing whatever fragment is already
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, settingFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so no items of its own are added.
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if(item.getItemId() == android.R.id.home) {
            if(settingFragment != null) {
                // submitResult runs before super handles the item, while the activity is still in
                // its normal state.
                settingFragment.submitResult();
            }
        }

        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public void onBackPressed() {
        if(settingFragment != null) {
            settingFragment.submitResult();
        }

        // Same order as the home button: the fragment submits first, then the default back
        // handling runs.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if(REQUEST_CODE_WECHATCARD_PLACE == requestCode && RESULT_CODE_WECHATCARD_PLACE == resultCode){
            // data is read without a null check; only requests whose result code matches reach
            // this point.
            String place = data.getStringExtra("use_place");
            settingFragment.setUsePlace(place);
        }else if(REQUEST_CODE_WECHATCARD_TEL == requestCode && RESULT_CODE_WECHATCARD_TEL == resultCode){
            String placeNum = data.getStringExtra("custom_place_num");
            String tel = data.getStringExtra("custom_phone");
            settingFragment.setServiceTel(placeNum, tel);
        }else if(REQUEST_CODE_WECHATCARD_STYLE == requestCode && RESULT_CODE_WECHATCARD_STYLE == resultCode){
            // Defaults to 0 when the style screen returns no card type.
            int codeType = data.getIntExtra("custom_card_type", 0);
            settingFragment.setCodeType(codeType);
        }
    }
}
