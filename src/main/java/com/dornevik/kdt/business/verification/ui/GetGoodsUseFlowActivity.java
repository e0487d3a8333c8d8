/*
 * Opens the pickup use-flow screen, setting its title from a string resource and placing a
 * GetGoodsUseFlowFragment into the shared single-fragment container layout.
 */
package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class GetGoodsUseFlowActivity extends BackableActivity {

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        title = getString(R.string.scan_get_goods_use_flow);
        setTitle(title);

        // replace rather than add, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.common_fragment_container,
                GetGoodsUseFlowFragment.dispatchLoad()).commit();
    }
}
