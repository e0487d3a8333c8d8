/*
 * Screen titled with title_chart_interaction that shows a new DataChartInteractFragment in the
 * common_fragment_container of the shared common_activity layout, with back navigation from
 * BackableActivity.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 互动统计页面
 */
public class DataChartInteractActivity extends BackableActivity {
    private DataChartInteractFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.title_chart_interaction);
        fragment = DataChartInteractFragment.getInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment).commit();
    }
}
