/*
 * A TimePicker whose minute wheel steps by a configurable interval and whose hour wheel can be
 * limited to a range. The constructor reads the step from the IntervalTimePicker styleable and
 * finds the platform's internal hour and minute NumberPickers by reflection. onAttachedToWindow
 * then sets their ranges and labels. The minute wheel holds step indexes, so getCurrentMinute and
 * setCurrentMinute convert between index and minutes.
 */
package com.dornevik.kdt.medium.component.timepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.dornevik.kdt.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class IntervalTimePicker extends TimePicker {
    private int minuteStep = 1;
    private NumberPicker minutePicker;
    private NumberPicker hourPicker;

    private int maxHour = 23;
    private int minHour = 0;
    private List<String> minuteLabels;
    private List<String> hourLabels;

    public IntervalTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        minuteLabels = new ArrayList<>();
        hourLabels = new ArrayList<>();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IntervalTimePicker);
        minuteStep = a.getInteger(0, 1);
        a.recycle();

        Class<?> rClazz;
        Field minuteField;
        Field hourField;
        try {
            rClazz = Class.forName("com.android.internal.R$id");
            minuteField = rClazz.getField("minute");
            hourField = rClazz.getField("hour");

            // If the internal ids can't be found, both pickers stay null and onAttachedToWindow
            // leaves the wheels unchanged.
            minutePicker = (NumberPicker) findViewById(minuteField.getInt(null));
            hourPicker = (NumberPicker) findViewById(hourField.getInt(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Integer getCurrentMinute() {
        // With a step of 15, wheel index 2 gives 30 minutes.
        return super.getCurrentMinute() * (minuteStep == 0 ? 1 : minuteStep);
    }

    @Override
    public void setCurrentMinute(Integer minute) {
        // Integer division floors the value: 37 with a step of 15 selects index 2, which is shown
        // as 30.
        super.setCurrentMinute(minute / (minuteStep == 0 ? 1 : minuteStep));
    }

    /**
     * The hour range is read only in onAttachedToWindow, so set it before the view is attached.
     */
    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;

    }

    public void setMinHour(int minHour) {
        this.minHour = minHour;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (minutePicker == null || hourPicker == null) {
            return;
        }
        minutePicker.setMinValue(0);
        // A step of 15 gives values 0 to 3, which the loop below labels 00, 15, 30 and 45.
        minutePicker.setMaxValue(60 / minuteStep - 1);
        hourPicker.setMinValue(minHour);
        hourPicker.setMaxValue(maxHour);

        minuteLabels.clear();
        hourLabels.clear();
        for (int i = 0; i < 60; i += minuteStep) {
            minuteLabels.add(String.format("%02d", i));
        }
        minutePicker.setDisplayedValues(minuteLabels.toArray(new String[]{}));

        for (int i = minHour; i <= maxHour; i++) {
            hourLabels.add("" + i);
        }
        hourPicker.setDisplayedValues(hourLabels.toArray(new String[]{}));
        minutePicker.setWrapSelectorWheel(true);
    }
}
