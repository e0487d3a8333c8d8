/*
 * Shows a modal date-only picker in an AlertDialog and hands back the confirmed day as a Calendar
 * through CallBack. A caller uses newInstance, then setTitle and setDate, then showPicker;
 * onCreateDialog turns those fields into the dialog. The title, the preset date and its flag are
 * saved in onSaveInstanceState and read back in onCreateDialog, so they survive recreation. The
 * activity and the callback are not saved: the activity falls back to getActivity(), and the
 * callback stays null, so after recreation confirming only dismisses the dialog. Days before today
 * cannot be picked.
 */
package com.dornevik.kdt.medium.module.timepicker;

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

import com.dornevik.kdt.medium.R;

import java.util.Calendar;

/**
 * Dialog 形式弹起时间选择器
 */
public class DateTimeDayPickerDialog extends DialogFragment {

    public interface CallBack {
        void onDateSelected(Calendar calendar);
    }

    private Activity activity; //Activity 容器
    private CallBack callBack; //回调

    private DatePicker datePicker;
    /**
     * The preset day, supplied by setDate and kept across recreation through the "date" key.
     */
    private Calendar date;
    private String title; //标题

    private boolean hasPresetDate; //是否有预设时间

    /**
     * Starts from the current instant and overwrites only year, month and day, so hour, minute,
     * second and millisecond come from the moment of confirmation. DatePicker months are
     * zero-based like Calendar's, so the month passes through unchanged.
     */
    private Calendar getSelectedDate() {
        int selectedYear = datePicker.getYear();
        int selectedMonth = datePicker.getMonth();
        int selectedDay = datePicker.getDayOfMonth();

        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth, selectedDay);

        return calendar;
    }

    /**
     * Needs an AppCompatActivity given to newInstance; otherwise the cast fails, or activity is
     * null.
     */
    public void showPicker() {
        this.show(((AppCompatActivity)activity).getSupportFragmentManager(), "TIME_PICKER");
    }

    private static final int positiveButtonColor = R.color.dialog_highlight_positive;
    private static final int negativeButtonColor = R.color.dialog_negative;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        // The keys here must match the ones onSaveInstanceState writes; if they differ, a
        // recreated dialog quietly loses its preset.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            date = (Calendar) savedInstanceState.getSerializable("date");
            hasPresetDate = savedInstanceState.getBoolean("hasPresetDate");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_date_time_day_picker, null);

        // The dialog is not cancelable, so only Confirm or Cancel closes it.
        builder.setCancelable(false)
                .setTitle(title == null ? activity.getString(R.string.choose_time) : title)
                .setView(view)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (callBack != null) {
                            // The callback gets a new Calendar each time, never the preset date
                            // object.
                            callBack.onDateSelected(getSelectedDate());
                        }
                        DateTimeDayPickerDialog.this.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DateTimeDayPickerDialog.this.dismiss();
                    }
                });

        final AlertDialog dialog = builder.create();
        // Button colours are set once the dialog is shown, because the buttons do not exist before
        // then.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        activity.getResources().getColor(negativeButtonColor));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        activity.getResources().getColor(positiveButtonColor));
            }
        });

        datePicker = (DatePicker)view.findViewById(R.id.date_picker);
        // The lower bound is one second before now, so today can still be chosen and earlier days
        // cannot.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        // With no preset, the picker keeps its own initial date.
        if (hasPresetDate) { // 如果提供了预设的时间
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                    date.get(Calendar.DAY_OF_MONTH));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This returns the superclass result; the visible content comes from the view set in
        // onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The date is stored as a Serializable Calendar, which is how onCreateDialog reads it
        // back.
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putSerializable("date", date);
        outState.putBoolean("hasPresetDate", hasPresetDate);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static DateTimeDayPickerDialog newInstance(Activity activity, CallBack callBack) {
        DateTimeDayPickerDialog dialog = new DateTimeDayPickerDialog();
        dialog.activity = activity;
        dialog.callBack = callBack;
        return dialog;
    }

    /**
     * 提供预设时间戳
     * */
    public void setDate(Calendar date) {
        this.date = date;
        this.hasPresetDate = true;
    }
}
