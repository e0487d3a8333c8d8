/*
 * Shows a day picker inside an AlertDialog and reports the chosen date to a CallBack. newInstance
 * sets the activity, the callback and an initial selection of today. setSelectedDate may then
 * replace that selection, and it must run before onCreateDialog, which passes the stored year,
 * zero-based month and day to DatePicker.init. While the user scrolls, the title shows the current
 * date as text. Confirm hands the callback a one-based month plus the same text, and either button
 * dismisses the fragment.
 */
package com.dornevik.kdt.business.user.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.core.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date-only picker. It must be created through newInstance, because the activity and callback are
 * set there rather than in arguments, so a fragment rebuilt by the system has a null callback
 * and takes its activity from getActivity().
 */
public class FansDateTimePickerDialog extends DialogFragment {
    private Activity activity;

    private DatePicker datePicker;

    private CallBack callBack;

    /**
     * selectedMonth is zero-based, as it comes from Calendar.MONTH and as DatePicker.init expects
     * it.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private boolean locked;

    private static final int positiveColorRes = R.color.dialog_highlight_positive;
    private static final int negativeColorRes = R.color.dialog_negative;

    private long selectedTimeMillis = 0;
    private long minTimeMillis = -1;
    private long maxTimeMillis = -1;

    private int minYear = -1;
    private int minMonth = -1;
    private int minDay = -1;
    private int maxYear = -1;
    private int maxMonth = -1;
    private int maxDay = -1;
    public void showPicker() {
        // activity must be an AppCompatActivity, or the cast throws ClassCastException; it is null
        // unless newInstance set it.
        show(((AppCompatActivity) activity).getSupportFragmentManager(), "DATE_TIME_PICKER");
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to the host activity when the fragment was not built by newInstance, such as
        // after the system recreates it.
        if (activity == null) {
            activity = getActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = View.inflate(activity, R.layout.dialog_dete_day_picker, null);
        datePicker = (DatePicker) view.findViewById(R.id.picker);

        builder.setCancelable(false)
                .setTitle(activity.getString(R.string.choose_date_time))
                .setView(view)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            // DatePicker months are zero-based, so 1 is added to give the 1-12
                            // range the CallBack promises; with a null callback the dialog is only
                            // dismissed.
                            callBack.onDateSelected(datePicker.getYear(),
                                    datePicker.getMonth() + 1,
                                    datePicker.getDayOfMonth(),
                                    formatDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        }
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        // Button colors are set on show because AlertDialog creates its buttons only then, and
        // getButton returns null before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog
                        .getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(activity.getResources().getColor(negativeColorRes));
                alertDialog
                        .getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(activity.getResources().getColor(positiveColorRes));
            }
        });
        // The change listener ignores its parameters, reads the picker again and shows the
        // formatted date as the title.
        datePicker.init(selectedYear, selectedMonth, selectedDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (datePicker == null) return;
                alertDialog.setTitle(formatDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
            }
        });
        return alertDialog;
    }

    public void setSelectedDate(String time) {
        if (time == null) return;
        // Only the yyyy-MM-dd form is parsed; for input ending in -03-05, selectedMonth becomes 2
        // and selectedDay becomes 5.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // With the default minTimeMillis of -1, only times before the epoch are rejected; a
            // rejected date, like an unparsable one, leaves the earlier selection in place.
            if (calendar.getTimeInMillis() < minTimeMillis)
                return;
            selectedTimeMillis = calendar.getTimeInMillis();
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static FansDateTimePickerDialog newInstance(Activity context, CallBack callBack) {
        FansDateTimePickerDialog fansDateTimePickerDialog = new FansDateTimePickerDialog();
        fansDateTimePickerDialog.activity = context;
        fansDateTimePickerDialog.callBack = callBack;
        Calendar current = DateUtils.getCalendarNow();
        fansDateTimePickerDialog.selectedTimeMillis = current.getTimeInMillis();
        fansDateTimePickerDialog.selectedYear = current.get(Calendar.YEAR);
        fansDateTimePickerDialog.selectedMonth = current.get(Calendar.MONTH);
        fansDateTimePickerDialog.selectedDay = current.get(Calendar.DAY_OF_MONTH);
        return fansDateTimePickerDialog;
    }

    /**
     * Pads month and day to two digits and ends with a space. Month 3 and day 5 give the year
     * followed by -03-05 and a trailing space, while 12 and 25 are used unpadded.
     */
    private String formatDate(int year, int month, int day) {
        String date = year + "-";

        if (month < 10) {
            date = date + "0" + month;
        } else {
            date += month;
        }
        date += "-";
        if (day < 10) {
            date = date + "0" + day;
        } else {
            date += day;
        }
        date += " ";
        return date;
    }

    /**
     * Supplied only through newInstance, so it is not restored when the system recreates the
     * fragment.
     */
    public interface CallBack {
        /***
         * @param month 1-12
         */
        void onDateSelected(int year, int month, int day, String formatDate);
    }
}
