/*
 * Shows a fan or customer detail screen by choosing a fragment from the launching intent's extras
 * and placing it in the shared container, then forwards activity results to that fragment. A
 * fan-info extra picks the distribution fragment or the general fan fragment by register type, a
 * customer-info extra picks the customer fragment, and with neither the activity closes.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.ui.fenxiao.FenXiaoDetailFragment;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansRegisterTypes;

/**
 *商城粉丝详情
 */
public class FansDetailActivity extends BackableActivity {

    /**
     * Assigned only in onCreate when a recognized extra is present, and stays null when the
     * activity finishes instead.
     */
    private Fragment detailFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the fragment can handle requests it started, which relies on
        // onCreate having assigned detailFragment.
        detailFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.wsc_fans_detail_title);

        Intent intent = getIntent();
        // The fan-info extra is checked first, so it wins when both extras are present.
        if (intent != null && intent.hasExtra("extra_fans_info")) {
            FansInfo fansInfo = (FansInfo) intent.getParcelableExtra("extra_fans_info");
            if (FansRegisterTypes.isFenxiao(fansInfo.getRegisterType())) {
                detailFragment = FenXiaoDetailFragment.newInstance(fansInfo);
            } else {
                detailFragment = FansDetailFragment.newInstance(fansInfo);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, detailFragment).commit();
        } else if (intent != null && intent.hasExtra("extra_customer_info")) {
            // wsc://customer/detail (FansIntents.openCustomerDetail, scrm CustomerUtils): the customer detail.
            detailFragment = NewCustomerDetailFragment.Companion.newInstance(
                    (FansInfo) intent.getParcelableExtra("extra_customer_info"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, detailFragment).commit();
        } else {
            // With no recognized extra there is nothing to show, so the screen closes.
            finish();
        }
    }

}
