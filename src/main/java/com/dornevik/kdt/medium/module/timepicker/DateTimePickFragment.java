/*
 * Lets the user pick a date plus hour, minute and second on one screen, and returns it to the host
 * activity as a result. newInstance stores the starting time in the fragment arguments. onCreate
 * reads it back, onCreateView binds the pickers, and onViewCreated fills them in and wires the
 * confirm button. On confirm, getSelectedTime combines both pickers into a Calendar, which goes
 * into the "time" extra with RESULT_OK before the activity finishes.
 */
package com.dornevik.kdt.medium.module.timepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.timepicker.CustomSecTimePicker;

import java.util.Calendar;

/**
 * Fragment 形式时间选择器
 */
public class DateTimePickFragment extends BaseFragment implements View.OnClickListener {

    private DatePicker datePicker;
    private CustomSecTimePicker timePicker;
    private TextView confirmButton;

    private Calendar initialTime;
    private Calendar selectedTime;

    /**
     * Builds from the current instant and sets every field down to the second, so only the
     * milliseconds come from the clock. For example, picking day D at 08:15:30 gives D
     * 08:15:30.xxx. Both pickers must be bound first, which onCreateView does.
     */
    private Calendar getSelectedTime() {
        int selectedYear = datePicker.getYear();
        int selectedMonth = datePicker.getMonth();
        int selectedDay = datePicker.getDayOfMonth();
        int selectedHour = timePicker.getCurrentHour();
        int selectedMinute = timePicker.getCurrentMinute();
        int selectedSecond = timePicker.getCurrentSeconds();

        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute, selectedSecond);

        return calendar;
    }

    /**
     * Keeping the time in the arguments means it is still there when the framework recreates the
     * fragment.
     */
    public static DateTimePickFragment newInstance(Calendar initialTime) {
        Bundle args = new Bundle();
        DateTimePickFragment fragment = new DateTimePickFragment();
        args.putSerializable("time", initialTime);
        fragment.setArguments(args);
        return fragment;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Only the confirm button acts; the result key "time" is the one
        // DateTimeSettingsFragment.onActivityResult reads.
        if (v == confirmButton) {
            Intent intent = new Intent();
            intent.putExtra("time", getSelectedTime());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value can be null when the launcher passed no time.
        initialTime = (Calendar) getArguments().getSerializable("time");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_time_pick, container, false);

        datePicker = (DatePicker)view.findViewById(R.id.date_picker);
        timePicker = (CustomSecTimePicker)view.findViewById(R.id.time_picker);
        confirmButton = (TextView)view.findViewById(R.id.confirm);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Earlier days are blocked by a bound one second before now, which keeps today selectable.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        timePicker.setIs24HourView(true);
        // With no initial time, both pickers keep their own defaults.
        if (initialTime != null) {
            timePicker.setCurrentHour(initialTime.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(initialTime.get(Calendar.MINUTE));
            timePicker.setCurrentSecond(initialTime.get(Calendar.SECOND));
            datePicker.updateDate(initialTime.get(Calendar.YEAR), initialTime.get(Calendar.MONTH),
                    initialTime.get(Calendar.DAY_OF_MONTH));
        }
        selectedTime = getSelectedTime();
        confirmButton.setOnClickListener(this);
    }
}
