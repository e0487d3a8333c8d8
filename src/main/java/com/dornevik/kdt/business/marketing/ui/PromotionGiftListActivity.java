package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Hosts the full-cut gift chooser (PromotionGiftListFragment) for one tier of the condition screen:
 * "multi_layout_position" names the tier and "selected_present_id" the present it gives now. The
 * fragment's confirm answers with result code 2.
 */
public class PromotionGiftListActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.app_marketing_gift);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, PromotionGiftListFragment.newInstance(
                        getIntent().getIntExtra("multi_layout_position", 0),
                        getIntent().getLongExtra("selected_present_id", 0L)))
                .commit();
    }
}
