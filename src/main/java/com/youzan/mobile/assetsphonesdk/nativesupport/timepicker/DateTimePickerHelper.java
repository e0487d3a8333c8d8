/*
 * Looks up two private NumberPicker fields by reflection once, when the class loads, and makes
 * them accessible. Each lookup is guarded separately, so a failure leaves only that static field
 * null.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class DateTimePickerHelper {

    private static Field sSelectionDivider;
    private static Field sSelectorWheelPaint;

    static {
        try {
            Field selectionDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            sSelectionDivider = selectionDivider;
        } catch (Throwable ignore) {
        }
        try {
            Field selectorWheelPaint = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            selectorWheelPaint.setAccessible(true);
            sSelectorWheelPaint = selectorWheelPaint;
        } catch (Throwable ignore) {
        }
    }
}
