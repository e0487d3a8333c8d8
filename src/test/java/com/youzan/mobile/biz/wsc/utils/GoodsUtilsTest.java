/*
 * Checks how a weight stored in grams is shown in kilograms, and how the weight input's filter
 * treats typing. Input is fed one character at a time, so the filter judges each keystroke.
 * Examples include 1500 g shown as "1.5", and "100000" typed ending as "10000".
 */
package com.youzan.mobile.biz.wsc.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoodsUtilsTest {

    private static String type(EditText input, String keys) {
        // Each character is appended on its own so every insertion passes through the input
        // filters, as a keystroke would.
        for (char key : keys.toCharArray()) {
            input.getText().append(String.valueOf(key));
        }
        return input.getText().toString();
    }

    private static EditText weightInput() {
        // A fresh field for each case keeps the text left by one case from affecting the next.
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        GoodsUtils.setWeightInputFilter(input);
        return input;
    }

    @Test
    public void aGoodsWeightIsStoredInGramsShownInKilogramsAndTypedWithinItsLimit() {
        assertEquals("1.5", GoodsUtils.formatWeight(1500f));
        assertEquals("2", GoodsUtils.formatWeight(2000f));
        assertEquals("0.001", GoodsUtils.formatWeight(1f));
        assertEquals("0", GoodsUtils.formatWeight(0f));
        // 1234.5 g is 1.2345 kg, shown with at most three decimals as 1.235.
        assertEquals("1.235", GoodsUtils.formatFloat(1234.5f));

        // at most three decimals, no letters, nothing past 99999.999 kg
        assertEquals("12.345", type(weightInput(), "12.3456"));
        assertEquals("12", type(weightInput(), "1a2"));
        assertEquals("99999.999", type(weightInput(), "99999.999"));
        // The sixth digit is refused because 100000 would pass the 99999.999 limit, leaving
        // "10000".
        assertEquals("10000", type(weightInput(), "100000"));
        assertEquals(".5", type(weightInput(), ".5"));
    }
}
