/*
 * Checks the conversion between yuan typed into a text field and cents, the formatting of cents
 * back into yuan, and the formatting of tenths for discounts. It runs under Robolectric with a
 * plain Application, so an EditText can be built without the app's own start-up.
 */
package com.dornevik.kdt.business.marketing.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponConvertUtilTest {

    @Test
    public void aFaceValueTypedInYuanIsSavedInCentsAndListedBackWithoutTrailingZeros() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        // Surrounding spaces are ignored: " 19.9 " gives 1990 cents.
        input.setText(" 19.9 ");
        assertEquals(1990L, CouponConvertUtil.parseCentsFromText(input));
        input.setText("2.10");
        assertEquals(210L, CouponConvertUtil.parseCentsFromText(input));
        // Empty text gives 0 rather than failing.
        input.setText("");
        assertEquals(0L, CouponConvertUtil.parseCentsFromText(input));

        // Trailing zeros are dropped: 1990 gives "19.9" and 1000 gives "10". Amounts under a yuan
        // keep their leading zero: 5 gives "0.05".
        assertEquals("19.9", CouponConvertUtil.formatYuan(1990));
        assertEquals("10", CouponConvertUtil.formatYuan(1000));
        assertEquals("0.05", CouponConvertUtil.formatYuan(5));
        // discounts are kept in tenths: 85 is 8.5 (fold), 50 is 5
        assertEquals("8.5", CouponConvertUtil.formatTenths(85));
        assertEquals("5", CouponConvertUtil.formatTenths(50));
    }
}
