/*
 * Hosts UserCouponListFragment in the shared single-container layout and hands it the customer
 * read from the launching intent; the activity keeps no state of its own.
 */
package com.dornevik.kdt.business.user.ui.coupon;

import android.os.Bundle;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

/**
 * The coupons a customer holds (extra "extra_fans_info"), hosted from the customer detail.
 */
public class UserCouponListActivity extends BackableActivity {

    public static final String EXTRA_FANS_INFO = "extra_fans_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.user_coupon_list_title);
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // only on a first creation keeps a second copy from being stacked over it.
        if (savedInstanceState == null) {
            FansInfo fansInfo = getIntent().getParcelableExtra(EXTRA_FANS_INFO);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, UserCouponListFragment.newInstance(fansInfo))
                    .commit();
        }
    }
}
