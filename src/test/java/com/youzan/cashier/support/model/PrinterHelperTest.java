/*
 * Pins PrinterHelper's column arithmetic: how many characters a line holds for each paper width
 * and font size, and how the measured width of a mixed text scales with its font.
 */
package com.youzan.cashier.support.model;

import static org.junit.Assert.assertEquals;

import com.youzan.cashier.support.core.IPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrinterHelperTest {

    @Test
    public void aReceiptLineFitsThePaperWidthAndFontSizeWithChineseCountedDouble() {
        assertEquals(32, PrinterHelper.getColumnCount(IPrinter.PagerType.PAGER_WIDTH_58, 1, true));
        assertEquals(48, PrinterHelper.getColumnCount(IPrinter.PagerType.PAGER_WIDTH_80, -1, true));
        assertEquals(26, PrinterHelper.getColumnCount(IPrinter.PagerType.PAGER_WIDTH_48, -1, true));
        // bigger fonts fit fewer characters, the small one more
        assertEquals(16, PrinterHelper.getColumnCount(IPrinter.PagerType.PAGER_WIDTH_58, 2, true));
        // Font 3 divides 80's 48 columns by three, giving 16, and font 2 halves 58's 32 columns,
        // also giving 16. Font 0 widens 58 to 48, half again as many.
        assertEquals(16, PrinterHelper.getColumnCount(IPrinter.PagerType.PAGER_WIDTH_80, 3, true));
        assertEquals(48, PrinterHelper.getColumnCount(IPrinter.PagerType.PAGER_WIDTH_58, 0, true));
        // a text's width in columns grows with its font
        assertEquals(8, PrinterHelper.measureWidth("合计 x12"));
        // The text measures 8, its two Chinese characters counting 2 each plus four single ones.
        // Font 2 doubles that to 16.
        assertEquals(16, PrinterHelper.getTextWidth("合计 x12", 2, false));
        assertEquals(1, PrinterHelper.scaleWidth(2, 3, true));
    }
}
