/*
 * Types into a fresh EditText that carries a FloatInputFilter with limit 100, three integer digits
 * and two decimals, then checks which keystrokes and deletions the filter keeps or refuses.
 */
package com.youzan.wantui.util.inputfilter;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FloatInputFilterTest {

    private static EditText priceInput() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        // as the steppers and number inputs set it: at most 100, 3 integer digits, 2 decimals
        input.setFilters(new InputFilter[]{new FloatInputFilter(100D, 3, 2)});
        return input;
    }

    /**
     * Each key is appended on its own, so the filter judges every keystroke as a separate
     * insertion rather than one paste. For example, "1005" reaches the filter as 1, 0, 0, then 5.
     */
    private static String type(EditText input, String keys) {
        for (char key : keys.toCharArray()) {
            input.getText().append(String.valueOf(key));
        }
        return input.getText().toString();
    }

    @Test
    public void aPriceInputTakesOnlyAmountsWithinItsRangeAndDecimals() {
        assertEquals("99.99", type(priceInput(), "99.999"));
        assertEquals("100", type(priceInput(), "1005"));
        // For "100.5", the dot alone keeps the value at 100; the 5 would make 100.5, which is over
        // the limit.
        assertEquals("100.", type(priceInput(), "100.5"));

        // taking out the dot of 99.99 would make 9999, over the limit: the dot stays
        EditText input = priceInput();
        type(input, "99.99");
        Editable text = input.getText();
        // Index 2 of "99.99" is the dot.
        text.delete(2, 3);
        assertEquals("99.99", text.toString());
        // taking out a digit is fine
        text.delete(4, 5);
        assertEquals("99.9", text.toString());
    }

    @Test
    public void aSecondLeadingZeroIsRefused() {
        assertEquals("0", type(priceInput(), "00"));
        assertEquals("0.5", type(priceInput(), "00.5"));
    }
}
