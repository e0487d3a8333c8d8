/*
 * Hosts the coupon selection list and turns both back and home into returning the selection to the
 * caller. The multi_layout_position extra goes to the fragment and comes back in the result.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 选择优惠券
 *
 */
public class CouponAvailableListActivity extends BackableActivity {
    private CouponAvailableListFragment couponAvailableListFragment;
    private int multiLayoutPosition;

    @Override
    public void onBackPressed() {
        // Back does not call super; loadCoupons sets the result and finishes the activity itself.
        // With a null fragment the press is ignored.
        if (couponAvailableListFragment != null) {
            couponAvailableListFragment.loadCoupons();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.coupon_list);
        Intent intent = getIntent();
        if (intent != null) {
            multiLayoutPosition = intent.getIntExtra("multi_layout_position", 0);
        }
        couponAvailableListFragment = CouponAvailableListFragment.createByType(multiLayoutPosition);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, couponAvailableListFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home also hands back the selection before super handles the item.
        if (item.getItemId() == android.R.id.home) {
            if (couponAvailableListFragment != null) {
                couponAvailableListFragment.loadCoupons();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the action bar shows only the home button.
        return true;
    }
}
