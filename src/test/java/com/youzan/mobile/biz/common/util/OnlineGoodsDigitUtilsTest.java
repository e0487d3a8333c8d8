/*
 * Pins how OnlineGoodsDigitUtils formats prices. Numbers come back with two decimals, and null or
 * empty input gives an empty string whatever the flag. A null result stands for a zero hidden by
 * the flag or for input that is not a number. formatDigitWithPattern follows the pattern it is
 * given.
 */
package com.youzan.mobile.biz.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OnlineGoodsDigitUtilsTest {

    @Test
    public void aGoodsPriceIsShownWithTwoDecimals() {
        assertEquals("3.00", OnlineGoodsDigitUtils.INSTANCE.formatDigit("3", false));
        assertEquals("12.50", OnlineGoodsDigitUtils.INSTANCE.formatDigit("12.5", false));
        // Input with no leading digit is still read: ".1" becomes "0.10".
        assertEquals("0.10", OnlineGoodsDigitUtils.INSTANCE.formatDigit(".1", false));
        assertEquals("0.00", OnlineGoodsDigitUtils.INSTANCE.formatDigit("0", false));
    }

    @Test
    public void emptyZeroAndUnreadablePricesGiveTheirOwnAnswers() {
        // Null and empty input both give "", the same answer under either flag.
        assertEquals("", OnlineGoodsDigitUtils.INSTANCE.formatDigit(null, false));
        assertEquals("", OnlineGoodsDigitUtils.INSTANCE.formatDigit("", true));
        // a zero price is hidden only when asked
        assertNull(OnlineGoodsDigitUtils.INSTANCE.formatDigit("0", true));
        assertNull(OnlineGoodsDigitUtils.INSTANCE.formatDigit("0.00", true));
        // The flag hides only zero values: "5" is still formatted, as "5.00".
        assertEquals("5.00", OnlineGoodsDigitUtils.INSTANCE.formatDigit("5", true));
        // not a number
        assertNull(OnlineGoodsDigitUtils.INSTANCE.formatDigit("abc", false));
        // another pattern
        assertEquals("7.5", OnlineGoodsDigitUtils.INSTANCE.formatDigitWithPattern("7.50", "#0.##", false));
    }
}
