/*
 * Hosts a DateTimeSettingsFragment built from the "begin" and "end" Calendar extras, under a
 * toolbar titled by the "title" extra. It also forwards activity results to that fragment.
 */
package com.dornevik.kdt.medium.component.timepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.activity.BaseToolbarActivity;
import com.dornevik.kdt.medium.module.timepicker.DateTimeSettingsFragment;

import java.util.Calendar;

public class DateTimeSettingsActivity extends BaseToolbarActivity {

    /**
     * Kept so onActivityResult can reach the fragment created in onCreate.
     */
    private DateTimeSettingsFragment rangeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setToolbarTitle(getIntent().getStringExtra("title"));
        FragmentManager fm = getSupportFragmentManager();

        rangeFragment = DateTimeSettingsFragment.newInstance(
                (Calendar) getIntent().getSerializableExtra("begin"),
                (Calendar) getIntent().getSerializableExtra("end")
        );
        fm.beginTransaction()
                .replace(R.id.common_fragment_container, rangeFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for requests started from this activity arrive here rather than at the fragment,
        // so they are passed on. This relies on onCreate having already set rangeFragment.
        rangeFragment.onActivityResult(requestCode, resultCode, data);
    }
}
