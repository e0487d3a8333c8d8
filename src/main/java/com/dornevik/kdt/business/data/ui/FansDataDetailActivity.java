/*
 * Sets the fans detail title and places a DataFansAnalysisFragment for the "type" extra, 1 when
 * absent, in the common container.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 粉丝数据详情页面: the fans chart and quota list, daily by default ("type" extra).
 */
public class FansDataDetailActivity extends BackableActivity {
    private DataFansAnalysisFragment fansFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.title_data_fans_detail);

        // The extra goes to the fragment unchecked, so any value is accepted as the period type.
        fansFragment = DataFansAnalysisFragment.newInstance(getIntent().getIntExtra("type", 1));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fansFragment)
                .commit();
    }
}
