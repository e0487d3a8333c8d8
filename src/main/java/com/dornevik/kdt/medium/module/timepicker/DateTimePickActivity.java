/*
 * Opens a screen for picking a full date and time and returns it through the activity-result
 * mechanism. pickTime sends the starting time and title as extras, and onCreate puts a
 * DateTimePickFragment built from that time into the common container. The fragment sets RESULT_OK
 * with a "time" extra and then finishes this activity.
 */
package com.dornevik.kdt.medium.module.timepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.util.Calendar;

/**
 * 时间选择 Activity 入口
 * 选择 时间戳 -> Fragment
 */
public class DateTimePickActivity extends BackableActivity {

    /**
     * selectedTime may be null, and the pickers then open at their defaults. The chosen Calendar
     * comes back to the caller's onActivityResult under requestCode, in the "time" extra.
     */
    public static void pickTime(Activity activity, Calendar selectedTime, String title, int requestCode) {
        Intent intent = new Intent(activity, DateTimePickActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("time", selectedTime);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornevik.kdt.medium.R.layout.common_activity);

        String title = getIntent().getStringExtra("title");
        setTitle(title);

        // The extra is read back under the same "time" key pickTime used.
        DateTimePickFragment fragment = DateTimePickFragment.newInstance((Calendar)getIntent().getSerializableExtra("time"));
        getSupportFragmentManager().beginTransaction().replace(com.dornevik.kdt.medium.R.id.common_fragment_container, fragment).commit();
    }
}
