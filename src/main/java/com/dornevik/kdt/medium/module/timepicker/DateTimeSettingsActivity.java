/*
 * Hosts DateTimeSettingsFragment for choosing a start and end day, titled from the EXTRA_TITLE
 * extra. It passes the "begin" and "end" Calendar extras to the fragment and forwards every
 * activity result to it. The fragment itself sets this activity's result and finishes it.
 */
package com.dornevik.kdt.medium.module.timepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.util.Calendar;

/**
 * 设置开始/结束时间 activity
 * 分为 开始/结束 某个时间段
 */
public class DateTimeSettingsActivity extends BackableActivity {

    /**
     * The same constants are matched in DateTimeSettingsFragment.onActivityResult, so child
     * screens must be launched with them.
     */
    public static final int REQUEST_PICK_START_TIME = 1;
    public static final String EXTRA_TITLE = "title";
    public static final int REQUEST_PICK_END_TIME = 2;

    private DateTimeSettingsFragment settingsFragment;

    /**
     * Passes every result on to the fragment, which ignores codes it does not know.
     * settingsFragment is always the one onCreate most recently added, because onCreate replaces
     * the container each time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        settingsFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornevik.kdt.medium.R.layout.common_activity);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Either extra may be missing, which leaves that bound unset in the fragment.
        settingsFragment = DateTimeSettingsFragment.newInstance((Calendar)getIntent().getSerializableExtra("begin"),
                (Calendar)getIntent().getSerializableExtra("end"));
        fragmentManager.beginTransaction().replace(com.dornevik.kdt.medium.R.id.common_fragment_container, settingsFragment).commit();
    }
}
