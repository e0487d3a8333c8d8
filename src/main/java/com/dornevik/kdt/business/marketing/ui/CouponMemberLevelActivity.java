/*
 * Hosts CouponMemberLevelFragment in the common fragment container. Both the back key and the
 * toolbar home button route to saveSelectedLevel, which finishes the activity with the chosen
 * level as its result.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class CouponMemberLevelActivity extends BackableActivity {
    private CouponMemberLevelFragment memberLevelFragment;

    @Override
    public void onBackPressed() {
        if (memberLevelFragment != null) {
            memberLevelFragment.saveSelectedLevel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.coupon_obtain_member_level);

        memberLevelFragment = CouponMemberLevelFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.common_fragment_container, memberLevelFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button saves the selection first, then still passes the event on to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            if (memberLevelFragment != null) {
                memberLevelFragment.saveSelectedLevel();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the menu stays empty.
        return true;
    }
}
