/*
 * Hosts a single DateTimePickFragment under a toolbar. The toolbar title comes from the "title"
 * extra and the fragment's starting Calendar from the "time" extra.
 */
package com.dornevik.kdt.medium.component.timepicker;

import android.os.Bundle;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.activity.BaseToolbarActivity;
import com.dornevik.kdt.medium.module.timepicker.DateTimePickFragment;

import java.util.Calendar;

/**
 * 日期时间选择的Activity
 *
 */
public class DateTimePickActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide common_fragment_container, which the transaction below fills
        // with the fragment.
        setContentView(R.layout.common_activity);
        setToolbarTitle(getIntent().getStringExtra("title"));

        // only one fragment, always show it
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container,
                        DateTimePickFragment.newInstance((Calendar) getIntent()
                                .getSerializableExtra("time"))).commit();
    }

}
