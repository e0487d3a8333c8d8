/*
 * Shows a modal dialog with a date picker and a 24-hour time picker, and reports the confirmed
 * moment through CallBack both as numbers and as a "yyyy-MM-dd HH:mm" string. newInstance stores
 * the activity and callback and seeds the default with the current time. setMinTime, setMaxTime
 * and setDefaultTime parse strings in that pattern into shared millisecond and field state, each
 * checking bounds that are already stored, so the order of these calls decides which values are
 * kept. onCreateDialog builds the views from that state, so every setter must run before
 * showPicker. While the dialog is open, each picker change rewrites the title with the formatted
 * value.
 */
package com.dornevik.kdt.business.marketing.component.timepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.core.utils.DateUtils;
import com.youzan.mobile.zui.timepicker.CustomTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends DialogFragment {

    /**
     * Color resources for the button text, resolved against the activity only once the dialog is
     * shown.
     */
    private static final int colorPositive = R.color.dialog_highlight_positive;
    private static final int colorNegative = R.color.dialog_negative;

    // 上次选择的时间，默认为现在的时间，也可设置为比现在更晚的日期
    private long defaultMillis = 0L;
    // 下界
    private long minMillis = -1L;
    // 上界
    private long maxMillis = -1L;

    /**
     * Seed values for the pickers in onCreateDialog; defaultMonth keeps Calendar's zero-based
     * month, which DatePicker.init also expects, and defaultHour is on the 24-hour clock.
     */
    private int defaultYear;
    private int defaultMonth;
    private int defaultDay;
    private int defaultHour;
    private int defaultMinute;
    /**
     * Filled by setMinTime and setMaxTime with one-based months, unlike defaultMonth, so March is
     * stored here as 3.
     */
    private int minYear = -1;
    private int maxYear = -1;
    private int minMonth = -1;
    private int maxMonth = -1;
    private int minDay = -1;
    private int maxDay = -1;
    private int minHour = -1;
    private int maxHour = 25;
    private int minMinute = -1;
    private int maxMinute = 61;

    /**
     * Set by newInstance; onCreateDialog falls back to getActivity() when it is null.
     */
    private Activity activity;
    /**
     * May be null, in which case confirming only dismisses the dialog.
     */
    private CallBack callBack;

    /**
     * Assigned in onCreateDialog and read later by the button and change listeners.
     */
    private DatePicker datePicker;
    private CustomTimePicker timePicker;

    /**
     * Needs the activity from newInstance, and that activity must be an AppCompatActivity for the
     * cast to succeed.
     */
    public void showPicker() {
        show(((AppCompatActivity) activity).getSupportFragmentManager(), "DATE_TIME_PICKER");
    }

    /**
     * Inflates the layout, wires both buttons, seeds the pickers from the default fields and then
     * applies the millisecond bounds to the date picker.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = android.view.View.inflate(activity, R.layout.dialog_date_time_picker,
                null);

        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        timePicker = (CustomTimePicker) view.findViewById(R.id.time_picker);

        builder.setCancelable(false)
                .setTitle(activity.getString(R.string.choose_date_time))
                .setView(view)
                // 确定
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callBack != null) {
                                    // DatePicker months are zero-based, so +1 yields 1 to 12;
                                    // March arrives as 3 in the int and as "03" inside the string.
                                    callBack.onDateTimeSelected(datePicker.getYear(),
                                            datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                                            timePicker.getCurrentHour(), timePicker
                                                    .getCurrentMinute(), formatDateTime(datePicker
                                            .getYear(), datePicker.getMonth() + 1,
                                            datePicker.getDayOfMonth(), timePicker
                                                    .getCurrentHour(), timePicker
                                                    .getCurrentMinute()));
                                }
                                // Runs whether or not a callback is set.
                                dismiss();
                            }
                        })
                // 取消
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        });

        // Kept final so that the show listener and the change listeners below all reach this same
        // dialog.
        final AlertDialog alertDialog = builder.create();

        // getButton returns the buttons only after the dialog is shown, so their colors are set
        // here and not straight after create().
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(activity.getResources().getColor(colorNegative));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(activity.getResources().getColor(colorPositive));
            }
        });

        // init takes the zero-based defaultMonth. The title stays the choose_date_time string
        // until the first change.
        datePicker.init(defaultYear, defaultMonth, defaultDay,
                new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        if (null != datePicker && null != timePicker) {
                            // Reads both pickers so the title shows the full date and time, not
                            // only the part that changed.
                            alertDialog.setTitle(formatDateTime(datePicker.getYear(), datePicker
                                            .getMonth() + 1, datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                        }
                    }
                });

        // Hours use the 24-hour clock, matching the HH in the strings built and parsed here.
        timePicker.setIs24HourView(true);
        timePicker.setTime(defaultHour, defaultMinute,
                new CustomTimePicker.OnTimeChangedListener() {

                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        if (null != datePicker && null != timePicker) {
                            alertDialog.setTitle(formatDateTime(datePicker.getYear(), datePicker
                                            .getMonth() + 1, datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                        }
                    }
                });
        // The stored bounds limit the dates offered; -1 leaves that side open.
        if (minMillis != -1L) {
            datePicker.setMinDate(minMillis);
        }
        if (maxMillis != -1L) {
            datePicker.setMaxDate(maxMillis);
        }

        return alertDialog;
    }

    /**
     * @param defaultDate format yyyy-MM-dd HH:mm
     */
    public void setDefaultTime(String defaultDate) {
        // A null argument leaves the current default in place.
        if (defaultDate == null) {
            return;
        }
        try {
            // A string that does not fit the pattern throws ParseException, which is printed and
            // leaves every field unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = sdf.parse(defaultDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // 先比较时间
            if (calendar.getTimeInMillis() < minMillis) {
                // A default earlier than the lower bound is dropped. With no bound, minMillis is
                // -1, so nearly any value passes; a later setMinTime call then needs a bound
                // strictly earlier than this default.
                return;
            }
            // Stored first so later setMinTime and setMaxTime calls compare against the new
            // default.
            defaultMillis = calendar.getTimeInMillis();

            defaultYear = calendar.get(Calendar.YEAR);
            defaultMonth = calendar.get(Calendar.MONTH);
            defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
            defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
            defaultMinute = calendar.get(Calendar.MINUTE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param maxDate format yyyy-MM-dd HH:mm 比较最大的时间，只支持到分钟，最大为(23:59)
     */
    public void setMaxTime(String maxDate) {
        if (maxDate == null) {
            return;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = sdf.parse(maxDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // 比较时间, 比较最大的时间应该大于上次选择或现在的时间， 比较最小的时间
            if (calendar.getTimeInMillis() <= minMillis || calendar.getTimeInMillis() <= defaultMillis) {
                // Example: with the default at 10:00, a max of 10:00 on the same day is equal
                // rather than later, so it is dropped and any earlier bound stays.
                return;
            }
            maxYear = calendar.get(Calendar.YEAR);
            // Calendar要注意，月份要+1
            maxMonth = calendar.get(Calendar.MONTH) + 1;
            maxDay = calendar.get(Calendar.DAY_OF_MONTH);
            maxHour = calendar.get(Calendar.HOUR_OF_DAY);
            maxMinute = calendar.get(Calendar.MINUTE);
            // This millisecond value is the bound onCreateDialog passes to DatePicker.setMaxDate.
            maxMillis = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param minDate 比较最小的时间，只支持到分钟，format yyyy-MM-dd HH:mm
     */
    public void setMinTime(String minDate) {
        if (minDate == null) {
            return;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = sdf.parse(minDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // A min must be strictly earlier than defaultMillis; with the default left at now by
            // newInstance, any min at or after now is dropped. Calling setDefaultTime with a later
            // value first widens what this accepts.
            if (calendar.getTimeInMillis() >= defaultMillis) {
                return;
            }
            minYear = calendar.get(Calendar.YEAR);
            // Calendar要注意，月份要+1
            minMonth = calendar.get(Calendar.MONTH) + 1;
            minDay = calendar.get(Calendar.DAY_OF_MONTH);
            minHour = calendar.get(Calendar.HOUR_OF_DAY);
            minMinute = calendar.get(Calendar.MINUTE);
            // Besides bounding the date picker, this value makes setDefaultTime and setMaxTime
            // reject earlier inputs.
            minMillis = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The factory fills activity, callBack and the default fields, all of which the plain
     * constructor leaves empty, using the calendar from DateUtils.getCalendarNow().
     */
    public static DateTimePickerDialog newInstance(Activity activity, CallBack callBack) {
        DateTimePickerDialog dialog = new DateTimePickerDialog();
        dialog.activity = activity;
        dialog.callBack = callBack;

        Calendar calendar = DateUtils.getCalendarNow();
        dialog.defaultMillis = calendar.getTimeInMillis();
        dialog.defaultYear = calendar.get(Calendar.YEAR);
        dialog.defaultMonth = calendar.get(Calendar.MONTH);
        dialog.defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
        dialog.defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
        dialog.defaultMinute = calendar.get(Calendar.MINUTE);
        return dialog;
    }

    /**
     * @return format yyyy-MM-dd HH:mm
     */
    private String formatDateTime(int year, int month, int day, int hour, int minute) {
        // Pads month, day, hour and minute to two digits but leaves the year as it is; month 3,
        // day 5, hour 9, minute 7 give year + "-03-05 09:07".
        String date = year + "-";
        date += month < 10 ? "0" + month : month;
        date += "-";
        date += day < 10 ? "0" + day : day;
        date += " ";
        date += hour < 10 ? "0" + hour : hour;
        date += ":";
        date += minute < 10 ? "0" + minute : minute;
        return date;
    }


    /**
     * month here is one-based, and date repeats the same five values in yyyy-MM-dd HH:mm form.
     */
    public interface CallBack {
        void onDateTimeSelected(int year, int month, int day, int hour, int minute, String date);
    }

}
