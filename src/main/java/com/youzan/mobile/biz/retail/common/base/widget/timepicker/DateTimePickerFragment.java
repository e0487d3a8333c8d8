/*
 * Shows a date picker and a 24-hour time picker in one dialog and reports the confirmed moment as
 * epoch milliseconds. newInstance puts the starting timestamp into the fragment arguments.
 * onCreate reads it back, and onCreateDialog presets both pickers through updateViews unless the
 * value is -1. The confirm button joins the two pickers' fields into one Calendar and passes its
 * millisecond value to the listener set by setTimeSelectListener.
 */
package com.youzan.mobile.biz.retail.common.base.widget.timepicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.DialogUtil;
import com.youzan.mobile.biz.retail.common.base.utils.SystemTime;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Calendar TimePickerFragment
 */

public class DateTimePickerFragment extends DialogFragment {
    private DatePicker datePicker;
    private TimePicker timePicker;

    private TimeSelectListener listener;

    /**
     * Epoch milliseconds used to preset the pickers; -1 leaves them at their defaults.
     */
    private long initialTime;
    private static String argTimeKey = "ARGS_TIME";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance, so a fragment made with the plain constructor has
        // none and fails here.
        initialTime = getArguments().getLong(argTimeKey);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View currentView = View.inflate(getActivity(), R.layout.item_sdk_retail_fragment_date_time_picker, null);
        datePicker = (DatePicker) currentView.findViewById(R.id.date_picker);
        timePicker = (TimePicker) currentView.findViewById(R.id.time_picker);
        // 24-hour mode matches the HOUR_OF_DAY field used by updateViews and by the confirm
        // handler, so hours 0 to 23 pass through unchanged.
        timePicker.setIs24HourView(true);
        // Only -1 skips the preset; 0 or any other negative value is still applied as a time.
        if (initialTime != -1) {
            updateViews(initialTime);
        }
        return DialogUtil.buildDialog(getActivity(),
                currentView,
                getString(R.string.item_sdk_retail_base_time_and_date_select_hint),
                getString(R.string.confirm),
                getString(R.string.item_sdk_retail_base_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Uses the default time zone with seconds and milliseconds at zero.
                            // The picker's 0-based month goes in unchanged because
                            // GregorianCalendar also counts months from 0.
                            final Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                                    datePicker.getMonth(),
                                    datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(),
                                    timePicker.getCurrentMinute());
                            listener.onTimeSelected(calendar.getTimeInMillis());
                        }
                    }
                }, null, true);
    }

    /**
     * Stores the timestamp in the fragment arguments so that onCreate can read it back; pass -1 to
     * keep the pickers at their defaults.
     */
    public static DateTimePickerFragment newInstance(long timestamp) {
        Bundle args = new Bundle();
        args.putLong(argTimeKey, timestamp);
        DateTimePickerFragment fragment = new DateTimePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Splits the timestamp into date fields and 24-hour clock fields for the two pickers. For
     * 14:30 on 5 March, the date picker gets month 2 and day 5, and the time picker gets hour 14
     * and minute 30.
     */
    private void updateViews(long timestamp) {
        Calendar calendar = SystemTime.now();
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        datePicker.init(year, month, date, null);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public void setTimeSelectListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    public interface TimeSelectListener {
        void onTimeSelected(long time);
    }
}
