/*
 * Builds hour, minute and second NumberPickers separated by colon labels, shows all of them as two
 * digits, and starts them at the current time. The hour is kept in the hour field in 0-23 form,
 * whatever the wheel shows. Minutes and seconds are read straight from their wheels.
 * setCurrentHour refreshes the hour wheel through setIs24HourView, and the wheel's listener writes
 * the user's changes back into the field.
 */
package com.youzan.mobile.zui.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A time picker with hours, minutes and seconds: three number wheels side by side, in 24-hour
 * form (0-23) or 12-hour form (1-12, the hour read back still 0-23).
 */
public class CustomSecTimePicker extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private boolean is24HourView = true;
    /**
     * This is the source of getCurrentHour. It stays within 0-23 through setCurrentHour's clamp
     * and the listener's mapping.
     */
    private int hour;

    public CustomSecTimePicker(Context context) {
        this(context, null);
    }

    public CustomSecTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSecTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        };
        hourPicker = add(context, 0, 23, twoDigits);
        addLabel(context, ":");
        minutePicker = add(context, 0, 59, twoDigits);
        addLabel(context, ":");
        secondPicker = add(context, 0, 59, twoDigits);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Example in 12-hour mode: with hour 15 (wheel showing 3), moving the wheel to 12
                // gives 12 + 0 = 12, which is noon, and moving it to 1 gives 13. From hour 0,
                // moving the wheel to 1 gives 1.
                if (is24HourView) {
                    hour = newVal;
                } else {
                    // keep the half of the day, change the hour within it
                    hour = (hour >= 12 ? 12 : 0) + (newVal % 12);
                }
            }
        });
        Calendar now = Calendar.getInstance();
        setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(now.get(Calendar.MINUTE));
        setCurrentSecond(now.get(Calendar.SECOND));
    }

    private NumberPicker add(Context context, int min, int max, NumberPicker.Formatter formatter) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setFormatter(formatter);
        // Blocking descendant focus keeps the wheel's text field from taking focus, so values
        // change by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return picker;
    }

    private void addLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIs24HourView(Boolean is24HourView) {
        // null counts as 24-hour mode.
        this.is24HourView = is24HourView == null || is24HourView;
        if (this.is24HourView) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(hour);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            // Example: hour 0 shows as 12, hour 13 shows as 1, and hour 12 shows as 12.
            int h12 = hour % 12;
            hourPicker.setValue(h12 == 0 ? 12 : h12);
        }
    }

    public boolean is24HourView() {
        return is24HourView;
    }

    /** The hour, 0-23. */
    public Integer getCurrentHour() {
        // The value is read from the field, because in 12-hour mode the wheel alone does not tell
        // which half of the day it is.
        return hour;
    }

    public void setCurrentHour(Integer currentHour) {
        // null becomes 0 and other values are clamped, so 25 gives 23 and -1 gives 0.
        // setIs24HourView then moves the wheel to match the current mode.
        hour = currentHour == null ? 0 : Math.max(0, Math.min(23, currentHour));
        setIs24HourView(is24HourView);
    }

    public Integer getCurrentMinute() {
        return minutePicker.getValue();
    }

    public void setCurrentMinute(Integer currentMinute) {
        // The same null and clamping rule as for the hour applies, on the 0-59 wheel.
        minutePicker.setValue(currentMinute == null ? 0 : Math.max(0, Math.min(59, currentMinute)));
    }

    public Integer getCurrentSeconds() {
        return secondPicker.getValue();
    }

    public void setCurrentSecond(Integer currentSecond) {
        secondPicker.setValue(currentSecond == null ? 0 : Math.max(0, Math.min(59, currentSecond)));
    }
}
