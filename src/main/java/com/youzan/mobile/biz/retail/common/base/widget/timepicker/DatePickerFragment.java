/*
 * Shows a date picker in a dialog and reports the confirmed date to a listener. newInstance sets
 * the listener, and setSelectedDate and setDateRange configure the picker before the dialog is
 * shown. onAttach(Activity) keeps the activity that is used to inflate the view and build the
 * dialog. onCreateDialog applies the range and the initial date, then makes the positive button
 * report the picker's year, 1-based month and day.
 */
package com.youzan.mobile.biz.retail.common.base.widget.timepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.DialogUtil;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
    /**
     * Set only in onAttach(Activity) and read by onCreateDialog, so the fragment must be attached
     * to an activity before its dialog is built.
     */
    private Activity activity;
    private OnDateChosenListener listener;
    private long selectedDate;

    public DatePickerFragment() {

    }

    /**
     * -1 stands for no bound; the range is applied only when both bounds are 0 or more.
     */
    private long maxDate = -1;
    private long minDate = -1;

    public void setSelectedDate(long date) {
        selectedDate = date;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View currentView = View.inflate(activity, R.layout.item_sdk_retail_fragment_date_picker,
                null);
        final DatePicker picker = (DatePicker) currentView.findViewById(R.id.date_picker);
        // If either bound is negative, the picker gets no range at all, even when the other bound
        // was set.
        if (maxDate >= 0 && minDate >= 0) {
            picker.setMinDate(minDate);
            picker.setMaxDate(maxDate);
        }
        // 0 or a negative value leaves the picker on its default date.
        if (selectedDate > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectedDate);
            picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        return DialogUtil.buildDialog(activity, currentView, null,
                getString(R.string.item_sdk_retail_base_positive), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // DatePicker counts months from 0 while the listener gets them from 1:
                            // March is picked as 2 and reported as 3.
                            listener.onDateChosen(picker.getYear(), picker.getMonth() + 1,
                                    picker.getDayOfMonth());
                        }
                    }
                }, null, true);
    }

    /**
     * Takes the upper bound first, then the lower one, both in epoch milliseconds as DatePicker
     * expects.
     */
    public void setDateRange(long max, long min) {
        this.maxDate = max;
        this.minDate = min;
    }

    public static DatePickerFragment newInstance(OnDateChosenListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public interface OnDateChosenListener {
        void onDateChosen(int year, int month, int dayOfMonth);
    }
}
