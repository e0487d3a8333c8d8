/*
 * After the layout is set, replaces the toolbar's navigation icon with a close icon. Tapping it
 * reports the click to the analytics tracker and then runs onBackPressed.
 */
package com.dornevik.kdt.medium.base.activity;

import android.view.View;

import com.dornevik.kdt.medium.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public abstract class CloseableActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        toolbar.setNavigationIcon(R.drawable.ic_action_close_black);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                onBackPressed();
            }

        });

    }

}
