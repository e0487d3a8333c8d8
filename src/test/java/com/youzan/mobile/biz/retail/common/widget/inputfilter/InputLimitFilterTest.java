/*
 * Tests InputLimitFilter with a range of 0 to 100 and two decimal places. type() passes the typed
 * text to the filter as if it were appended at the end of the current text, with an empty
 * selection, and returns the filter's result as a string.
 */
package com.youzan.mobile.biz.retail.common.widget.inputfilter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputLimitFilterTest {

    private static String type(InputLimitFilter filter, String typed, String text) {
        return String.valueOf(filter.filter(typed, 0, typed.length(), new SpannedString(text), text.length(), text.length()));
    }

    @Test
    public void aDiscountFrom0To100WithTwoDecimalsTakesWhatFits() {
        InputLimitFilter filter = new InputLimitFilter(0, 100, 2);
        assertEquals("9", type(filter, "9", ""));
        // "95" stays within 100, so the 5 is let through.
        assertEquals("5", type(filter, "5", "9"));
        assertEquals(".", type(filter, ".", "9"));
        assertEquals("5", type(filter, "5", "9.2"));
        // past the limits
        assertEquals("", type(filter, "1", "9.25"));
        assertEquals("", type(filter, "0", "100"));
    }
}
