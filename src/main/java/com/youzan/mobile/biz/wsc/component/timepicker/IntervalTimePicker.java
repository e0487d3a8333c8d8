/*
 * Extends TimePicker so the minute wheel steps by a set interval and the hour wheel covers a
 * chosen range. The constructor reads the interval from XML and finds the internal hour and minute
 * NumberPickers by reflection. onAttachedToWindow then rebuilds both wheels. The minute wheel then
 * holds an index rather than a minute, so getCurrentMinute and setCurrentMinute convert between
 * the two.
 */
package com.youzan.mobile.biz.wsc.component.timepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.youzan.mobile.biz.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * TimePicker whose minute wheel steps by the interval set in the
 * item_sdk_minuteInterval attribute; the hour wheel is limited to
 * the range given by setMinHour and setMaxHour.
 */
public class IntervalTimePicker extends TimePicker {
    /**
     * Minute step read from XML, default 1; a step of 15 gives the labels 00, 15, 30, 45.
     */
    private int minuteInterval = 1;

    private NumberPicker minutePicker;
    private NumberPicker hourPicker;

    private int maxHour = 23;

    private int minHour = 0;

    private List<String> minuteValues = new ArrayList<>();

    private List<String> hourValues = new ArrayList<>();

    public IntervalTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_IntervalTimePicker);
        minuteInterval = typedArray.getInteger(R.styleable.item_sdk_IntervalTimePicker_item_sdk_minuteInterval, 1);
        typedArray.recycle();

        // If the internal ids cannot be read, the pickers stay null, the stock wheels are left
        // untouched and the minute conversions use a factor of 1.
        try {
            Class<?> idClass = Class.forName("com.android.internal.R$id");
            Field minuteField = idClass.getField("minute");
            Field hourField = idClass.getField("hour");
            minutePicker = findViewById(minuteField.getInt(null));
            hourPicker = findViewById(hourField.getInt(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Integer getCurrentMinute() {
        // Turns the wheel index back into minutes, e.g. index 2 with a step of 15 gives 30.
        return super.getCurrentMinute() * (minuteInterval == 0 || minutePicker == null ? 1 : minuteInterval);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (minutePicker == null || hourPicker == null) {
            return;
        }
        minutePicker.setMinValue(0);
        // One wheel index per label built below: a step of 15 gives indices 0 to 3.
        minutePicker.setMaxValue((60 / minuteInterval) - 1);
        // Hour wheel values equal the hours themselves, so hour reads need no conversion.
        hourPicker.setMinValue(minHour);
        hourPicker.setMaxValue(maxHour);
        minuteValues.clear();
        hourValues.clear();

        for (int i = 0; i < 60; i += minuteInterval) {
            minuteValues.add(String.format("%02d", i));
        }
        minutePicker.setDisplayedValues(minuteValues.toArray(new String[0]));

        for (int i = minHour; i <= maxHour; i++) {
            hourValues.add(i + "");
        }
        hourPicker.setDisplayedValues(hourValues.toArray(new String[0]));
        minutePicker.setWrapSelectorWheel(true);
    }

    @Override
    public void setCurrentMinute(Integer currentMinute) {
        // Integer division selects the label at or below the minute, e.g. 40 with a step of 15
        // selects index 2, shown as 30.
        super.setCurrentMinute(currentMinute / (minuteInterval == 0 || minutePicker == null ? 1 : minuteInterval));
    }

    /**
     * Hour bounds are applied only in onAttachedToWindow, so set them before the view is attached.
     */
    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;
    }

    public void setMinHour(int minHour) {
        this.minHour = minHour;
    }
}
