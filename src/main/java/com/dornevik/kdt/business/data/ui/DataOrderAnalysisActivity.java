/*
 * Puts a DataOrderAnalysisFragment for the "type" extra into the common container, under a daily
 * or monthly title.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 交易分析页面. The "type" extra is 1 for the daily analysis and 3 for the monthly one.
 */
public class DataOrderAnalysisActivity extends BackableActivity {
    private DataOrderAnalysisFragment orderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        // A missing extra defaults to 1, the daily analysis. Any other value, not only 3, gets the
        // monthly title and reaches the fragment unchanged.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            setTitle(R.string.title_data_order_daily);
        } else {
            setTitle(R.string.title_data_order_monthly);
        }

        orderFragment = DataOrderAnalysisFragment.newInstance(type);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, orderFragment)
                .commit();
    }
}
