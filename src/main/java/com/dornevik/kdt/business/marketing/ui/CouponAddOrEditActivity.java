/*
 * Hosts CouponAddOrEditFragment and sends back presses, the home button and the overview menu item
 * to it. The fragment decides through handleBack whether to consume a back press, and its getType
 * decides whether the overview item is added.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.CouponEntity;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class CouponAddOrEditActivity extends BackableActivity {
    private CouponAddOrEditFragment couponAddOrEditFragment;

    /**
     * The activity finishes only when the fragment does not consume the press; if the fragment is
     * null, the press is ignored.
     */
    @Override
    public void onBackPressed() {
        if (couponAddOrEditFragment != null && !couponAddOrEditFragment.handleBack()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.coupon_add);
        couponAddOrEditFragment = CouponAddOrEditFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, couponAddOrEditFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A discount coupon gets no overview menu item.
        if (couponAddOrEditFragment != null && couponAddOrEditFragment.getType() != CouponEntity.KEY_TYPE_DISCOUNT) {
            getMenuInflater().inflate(R.menu.common_menu, menu);
            MenuItem menuItem = menu.findItem(R.id.common_menu);
            menuItem.setTitle(R.string.overview);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.common_menu) {
            if (couponAddOrEditFragment != null) {
                couponAddOrEditFragment.showOverview();
            }
        } else if (id == android.R.id.home) {
            if (couponAddOrEditFragment != null) {
                // Returning true here stops the superclass from handling home when the fragment
                // consumed it; otherwise the press falls through to super.
                if (couponAddOrEditFragment.handleBack()) {
                    return true;
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 修改标题
     *
     * @param title String
     */
    public void setToolBarTitle(String title) {
        setTitle(title);
    }
}
