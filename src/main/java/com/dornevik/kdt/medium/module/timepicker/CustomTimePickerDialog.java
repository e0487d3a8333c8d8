/*
 * Shows a modal hour-and-minute picker in an AlertDialog and reports the chosen time through
 * CallBack when the user confirms. Use it in this order: build it with newInstance, optionally
 * call setTitle and setTime, then call showPicker. onCreateDialog reads the fields set by those
 * calls and sets up the picker from them. The fields are plain instance state and are not written
 * to a Bundle, so a dialog rebuilt by the framework shows the default title and the current clock
 * time.
 */
package com.dornevik.kdt.medium.module.timepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dornevik.kdt.medium.R;
import com.youzan.mobile.zui.timepicker.IntervalTimePicker;

import java.util.Calendar;

public class CustomTimePickerDialog extends DialogFragment {

    public interface CallBack {
        void onTimeSelected(int hour, int minute);
    }

    /**
     * Comes from newInstance, or from getActivity() when onCreateDialog finds it null; it supplies
     * the fragment manager, the layout inflation, the strings and the button colours.
     */
    private Activity activity;
    private CallBack callBack;
    private IntervalTimePicker timePicker;
    private String title;
    private int hour;
    private int minute;
    /**
     * Set only by setTime; it decides whether onCreateDialog uses hour/minute or the current clock
     * time.
     */
    private boolean hasPresetTime;

    /**
     * The cast needs activity to be an AppCompatActivity set through newInstance; before that,
     * activity is null and this call throws.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_custom_time_picker, null);

        // The dialog is not cancelable, so back presses and outside touches do nothing; it closes
        // only through the two buttons.
        builder.setCancelable(false)
                .setTitle(title == null ? activity.getString(R.string.choose_time) : title)
                .setView(view)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (callBack != null) {
                            // The picker is read at click time, so the callback gets what is on
                            // screen, not the preset hour and minute.
                            callBack.onTimeSelected(timePicker.getCurrentHour(),
                                    timePicker.getCurrentMinute());
                        }
                        CustomTimePickerDialog.this.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CustomTimePickerDialog.this.dismiss();
                    }
                });

        final AlertDialog dialog = builder.create();
        // The colours are applied in the show listener because getButton only returns the buttons
        // once the dialog has built them.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        activity.getResources().getColor(negativeButtonColor));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        activity.getResources().getColor(positiveButtonColor));
            }
        });

        timePicker = (IntervalTimePicker) view.findViewById(R.id.time_picker);
        // The 24-hour view keeps hours in 0–23, the same range as Calendar.HOUR_OF_DAY, so no
        // AM/PM conversion is needed.
        timePicker.setIs24HourView(true);
        
        // For example, setTime(9, 30) opens the picker at 09:30; without it, opening at 14:05
        // shows 14:05.
        if (hasPresetTime) { // 如果提供了预设的时间
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        } else {
            Calendar c = Calendar.getInstance();
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        }

        return dialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The activity and callback are kept in plain fields, not arguments, so a dialog recreated by
     * the framework after a configuration change has a null callback and takes getActivity().
     */
    public static CustomTimePickerDialog newInstance(Activity activity, CallBack callBack) {
        CustomTimePickerDialog dialog = new CustomTimePickerDialog();
        dialog.activity = activity;
        dialog.callBack = callBack;
        return dialog;
    }

    /**
     * Takes effect only if called before the dialog is created, because onCreateDialog is where
     * these values reach the picker.
     */
    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        this.hasPresetTime = true;
    }
}
