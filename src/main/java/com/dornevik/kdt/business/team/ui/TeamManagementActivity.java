/*
 * Hosts the shop-management fragment in a common container and reloads its shop info when a result
 * for request code 19 returns.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 商家管理起始页
 */
public class TeamManagementActivity extends BackableActivity {

    private TeamManagementFragment teamFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, triggers the reload as long as the request code is
        // 19.
        if (19 == requestCode) {
            teamFragment.loadShopInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.wsc_shop_management_title);

        // The field keeps this instance so onActivityResult can reach it.
        teamFragment = TeamManagementFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, teamFragment)
                .commit();
    }

}
