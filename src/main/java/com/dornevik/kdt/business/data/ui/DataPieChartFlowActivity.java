/*
 * Sets the flow-composition title and places a new DataPieChartFlowFragment in the common
 * container.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 流量构成页面: the page and origin pie charts of the shop's visits.
 */
public class DataPieChartFlowActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.title_data_flow_composition);
        // replace swaps out whatever the container holds, so each onCreate leaves exactly one pie
        // chart fragment in it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, DataPieChartFlowFragment.newInstance())
                .commit();
    }
}
