/*
 * Hosts CouponObtainSettingFragment in the common fragment container. Both the back key and the
 * toolbar home button hand control to the fragment's handleBackPress, leaving the fragment to
 * decide how to leave.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class CouponObtainSettingActivity extends BackableActivity {
    private CouponObtainSettingFragment settingFragment;

    @Override
    public void onBackPressed() {
        if (settingFragment != null) {
            settingFragment.handleBackPress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.coupon_obtain_setting);

        settingFragment = CouponObtainSettingFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.common_fragment_container, settingFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button first calls the fragment's handler, then still passes the event on to
        // the base class.
        if (item.getItemId() == android.R.id.home) {
            if (settingFragment != null) {
                settingFragment.handleBackPress();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so no menu entries appear.
        return true;
    }
}
