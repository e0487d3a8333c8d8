/*
 * Hosts a DataFlowAnalysisFragment in the common container, titled by the "type" extra.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class DataFlowEveryDayVisitActivity extends BackableActivity {
    private DataFlowAnalysisFragment flowFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        // A missing extra defaults to 1, which gets the daily title; any other value gets the
        // monthly title.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            setTitle(R.string.every_day_visit);
        } else {
            setTitle(R.string.every_month_visit);
        }

        flowFragment = DataFlowAnalysisFragment.newInstance(type);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container,  flowFragment)
                .commit();
    }
}
