/*
 * Tests AmountUtil's conversions between stored whole-number amounts and the text shown or typed.
 * Cents become yuan with half-up or floor rounding, and typed yuan become whole cents. Thousandths
 * of a unit, used for stock and weight, are shown without trailing zeros. Large sales figures
 * switch units. Null, empty, "NULL" or non-numeric input falls back to zero.
 */
package com.youzan.mobile.biz.retail.common.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AmountUtilTest {

    @Test
    public void aRetailPriceInCentsIsShownInYuan() {
        assertEquals("12.34", AmountUtil.formatAmountHalfUp("1234"));
        assertEquals("0.05", AmountUtil.formatCents(5));
        // Grouping commas are accepted: 1,234,560 cents is 12345.60 yuan.
        assertEquals("12345.60", AmountUtil.formatAmountFloor("1,234,560"));
    }

    @Test
    public void centsToYuanRoundsAsAskedAndFallsBackToZero() {
        // half a cent: half-up goes up, floor goes down (also below zero)
        assertEquals("0.13", AmountUtil.formatAmountHalfUp("12.5"));
        assertEquals("0.12", AmountUtil.formatAmountFloor("12.5"));
        // Floor goes toward negative infinity: -12.5 cents is -0.125 yuan, which becomes -0.13.
        assertEquals("-0.13", AmountUtil.formatAmountFloor("-12.5"));
        // nothing to show
        assertEquals("0.00", AmountUtil.formatAmountHalfUp(null));
        assertEquals("0.00", AmountUtil.formatAmountHalfUp(""));
        assertEquals("0.00", AmountUtil.formatAmountHalfUp("NULL"));
        assertEquals("0.00", AmountUtil.formatAmountHalfUp("12a"));
    }

    @Test
    public void aTypedYuanPriceIsSavedInWholeCents() {
        assertEquals(1234L, AmountUtil.parseToCents("12.34"));
        // 1000.5 yuan is 100050 cents.
        assertEquals(100050L, AmountUtil.parseToCents("1,000.5"));
        // a half-typed price
        assertEquals(1200L, AmountUtil.parseToCents("12."));
        // fractions of a cent are dropped downward
        assertEquals(123L, AmountUtil.parseToCents("1.239"));
        // -1.231 yuan is -123.1 cents, and rounding downward gives -124.
        assertEquals(-124L, AmountUtil.parseToCents("-1.231"));
        assertEquals(0L, AmountUtil.parseToCents(null));
        assertEquals(0L, AmountUtil.parseToCents("null"));
        // Two decimal points make the text unparseable, so the result is 0.
        assertEquals(0L, AmountUtil.parseToCents("1.2.3"));
    }

    @Test
    public void stockAndWeightInThousandthsAreShownWithoutTrailingZeros() {
        assertEquals("1.5", AmountUtil.formatMilliUnits(1500));
        assertEquals("1", AmountUtil.formatMilliUnits(1000));
        assertEquals("0.001", AmountUtil.formatMilliUnits(1));
        assertEquals("0", AmountUtil.formatMilliUnits(0));
        // 2250 thousandths is exactly 2.25, so no tolerance is needed.
        assertEquals(2.25f, AmountUtil.toFloatAmount(2250), 0f);
        assertEquals("12.345", AmountUtil.formatThousandths(12345L));
        // The second argument is the number of decimals. 1999 thousandths is 1.999, cut to 1.9
        // rather than rounded, and 2000 at two places drops its zeros.
        assertEquals("1.9", AmountUtil.formatThousandthsScaled(1999L, 1));
        assertEquals("2", AmountUtil.formatThousandthsScaled(2000L, 2));
    }

    @Test
    public void bigSalesFiguresSwitchToTenThousandsAndHundredMillions() {
        // Zero is shown as a bare "0", with no decimals.
        assertEquals("0", AmountUtil.formatMoney(0).toString());
        assertEquals("1,234.50", AmountUtil.formatMoney(1234.5).toString());
        assertEquals("999,999.99", AmountUtil.formatMoney(999999.99).toString());
        // 1,000,000 is the first figure shown in 万. The switch to 亿 comes only at 10,000,000,000,
        // which is shown as 100.00亿.
        assertEquals("100.00万", AmountUtil.formatMoney(1000000).toString());
        assertEquals("999,999.99万", AmountUtil.formatMoney(9999999900.0).toString());
        assertEquals("100.00亿", AmountUtil.formatMoney(10000000000.0).toString());
    }
}
