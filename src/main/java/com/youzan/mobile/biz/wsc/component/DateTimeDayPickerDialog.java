/*
 * Lets the user pick a date no earlier than today and reports it as a Calendar. Callers create the
 * dialog with newInstance, may call setTitle and setSelectedDate, then call showPicker.
 * onCreateDialog reads those fields only when the dialog is built, so they must be set before it
 * is shown. Confirm passes the picker's date to the callback and dismisses; cancel only dismisses.
 */
package com.youzan.mobile.biz.wsc.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.youzan.mobile.biz.R;

import java.util.Calendar;

/**
 * A date-only picker shown as a dialog fragment. The callback is set only through newInstance, so
 * it is not restored when the fragment is recreated; the activity falls back to the host activity.
 */
public class DateTimeDayPickerDialog
        extends DialogFragment {
    /**
     * Both colors are resource ids, resolved to actual colors in onShow.
     */
    private static final int highlightPositiveColor = R.color.item_sdk_dialog_highlight_positive;
    private static final int negativeColor = R.color.item_sdk_dialog_negative;
    private Activity activity;
    private CallBack callback;
    private String title;
    private DatePicker datePicker;
    private boolean hasSelectedDate;
    private Calendar selectedDate;

    /**
     * Calendar.set changes only year, month and day, so the result keeps the current time of day
     * from getInstance. For example, picking 3 May at 14:20 yields 3 May 14:20.
     */
    private Calendar getPickedDate() {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar;
    }

    public void showPicker() {
        // The activity passed to newInstance must be an AppCompatActivity, because it is the only
        // FragmentManager source used here.
        this.show(((AppCompatActivity) this.activity).getSupportFragmentManager(), "TIME_PICKER");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to the host activity when none was supplied through newInstance.
        if (this.activity == null) {
            this.activity = getActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View view = View.inflate(this.activity, R.layout.item_sdk_dialog_date_time_day_picker, null);
        // A null title shows the default choose-time string.
        builder.setCancelable(false).setTitle(this.title == null ?
                this.activity.getString(R.string.item_sdk_choose_time) : this.title).setView(view).setPositiveButton(R.string.item_sdk_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onDateSelected(getPickedDate());
                }
                dismiss();
            }
        }).setNegativeButton(R.string.item_sdk_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        // AlertDialog buttons exist only once the dialog is shown, so their colors are set in
        // onShow. -2 and -1 are AlertDialog's BUTTON_NEGATIVE and BUTTON_POSITIVE.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(-2).setTextColor(activity.getResources().getColor(negativeColor));
                dialog.getButton(-1).setTextColor(activity.getResources().getColor(highlightPositiveColor));
            }
        });
        this.datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        // Days before today cannot be chosen, and the one-second offset keeps the minimum just
        // before the current instant.
        datePicker.setMinDate(System.currentTimeMillis() - 1000L);
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The preset applies only if
        // setSelectedDate ran before this method.
        if (this.hasSelectedDate) {
            this.datePicker.updateDate(this.selectedDate.get(1), this.selectedDate.get(2), this.selectedDate.get(5));
        }
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static DateTimeDayPickerDialog newInstance(Activity activity, CallBack callback) {
        DateTimeDayPickerDialog instance = new DateTimeDayPickerDialog();
        instance.activity = activity;
        instance.callback = callback;
        return instance;
    }

    /**
     * Stores the Calendar reference itself, which is read only when the dialog is created.
     */
    public void setSelectedDate(Calendar date) {
        this.selectedDate = date;
        this.hasSelectedDate = true;
    }

    public interface CallBack {
        void onDateSelected(Calendar calendar);
    }
}
