/*
 * Shows two date pickers and, on confirm, returns the start and end dates to the caller as the
 * activity result. A range whose end comes before its start is refused.
 */
package com.youzan.mobile.assetsphonesdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.youzan.mobile.assetsphonesdk.R;

import java.util.Calendar;

/**
 * Picks a date range for the Weex calendar module (ZAHCalenderModule.showCalenderDataPicker):
 * a start and an end date, returned as year, month (1-12) and day of month of each.
 */
public class CalendarActivity extends AppCompatActivity {

    /**
     * Keys of the int extras in the result Intent; callers read them only after RESULT_OK.
     */
    public static final String KEY_START_YEAR = "start_year";
    public static final String KEY_START_MONTH = "start_month";
    public static final String KEY_START_DAY_OF_MONTH = "start_day_of_month";
    public static final String KEY_END_YEAR = "end_year";
    public static final String KEY_END_MONTH = "end_month";
    public static final String KEY_END_DAY_OF_MONTH = "end_day_of_month";

    private DatePicker startPicker;
    private DatePicker endPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zah_activity_calendar);
        startPicker = (DatePicker) findViewById(R.id.zah_calendar_start);
        endPicker = (DatePicker) findViewById(R.id.zah_calendar_end);
        findViewById(R.id.zah_calendar_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        Calendar start = Calendar.getInstance();
        // The time of day is set to midnight, so the check below compares the picked dates and not
        // the current clock time.
        start.set(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(), 0, 0, 0);
        Calendar end = Calendar.getInstance();
        end.set(endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth(), 0, 0, 0);
        // An end earlier than the start keeps the screen open with a toast and sets no result.
        if (end.before(start)) {
            Toast.makeText(this, R.string.zah_calendar_end_before_start, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(KEY_START_YEAR, startPicker.getYear());
        // DatePicker months run 0-11, so one is added: picking 5 March gives getMonth() 2 and an
        // extra of 3.
        data.putExtra(KEY_START_MONTH, startPicker.getMonth() + 1);
        data.putExtra(KEY_START_DAY_OF_MONTH, startPicker.getDayOfMonth());
        data.putExtra(KEY_END_YEAR, endPicker.getYear());
        data.putExtra(KEY_END_MONTH, endPicker.getMonth() + 1);
        data.putExtra(KEY_END_DAY_OF_MONTH, endPicker.getDayOfMonth());
        // Leaving the screen without confirming keeps the default result, which callers see as
        // cancelled.
        setResult(RESULT_OK, data);
        finish();
    }
}
