/*
 * Builds a separator line. A fill pattern is repeated to fill the paper's column count for the
 * current font mode, around an optional prefix. The line is encoded as GB2312 with a trailing
 * newline.
 */
package com.youzan.cashier.support.model;

import android.text.TextUtils;

import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.device.printer.tsf.TSFBasePrinter;

import java.io.UnsupportedEncodingException;

public class DivideItem implements IPrintItem {
    final String fill;
    String prefix;

    /**
     * A null or blank pattern becomes a single space, so fill is never empty.
     */
    public DivideItem(String pattern) {
        if (pattern == null || TextUtils.isEmpty(pattern.trim())) {
            fill = " ";
        } else {
            fill = pattern;
        }
    }

    @Override
    public byte[] toBytes(IPrinter.PagerType pagerType, Class<? extends IPrinter> printerClass, Format format, IPrinter.Protocol protocol) {
        if (TextUtils.isEmpty(prefix) && TextUtils.isEmpty(fill)) {
            return "\n".getBytes();
        }
        int mode;
        if (TSFBasePrinter.class.isAssignableFrom(printerClass) || BTPrinter.class.isAssignableFrom(printerClass)) {
            // For TSF and BT printers a font size of 0 falls back to mode 1. Other printers keep
            // 0, which scaleWidth widens by 1.5.
            mode = format != null && format.getFontSize() >= 0 && format.getFontSize() != 0 ? format.getFontSize() : 1;
        } else {
            mode = format != null && format.getFontSize() >= 0 ? format.getFontSize() : 1;
        }
        int prefixWidth = TextUtils.isEmpty(prefix) ? 0 : PrinterHelper.measureWidth(prefix);
        int patternWidth = PrinterHelper.measureWidth(fill);
        // With eachLine true, PAGER_WIDTH_58 gives 32 columns at mode 1 and 16 at mode 2.
        int columnCount = PrinterHelper.getColumnCount(pagerType, mode, true);
        StringBuilder builder = prefixWidth == 0 ? new StringBuilder() : new StringBuilder(prefix);
        // Each pass appends one copy and, if room remains, inserts another at index 0, ahead of
        // the prefix, so the prefix ends up centred. For prefix "AB" on 32 columns, 15 copies land
        // on each side.
        for (int i = 0; i < columnCount - prefixWidth; i += patternWidth) {
            builder.append(fill);
            if (i + patternWidth < columnCount - prefixWidth) {
                builder.insert(0, fill);
                i += patternWidth;
            }
        }
        try {
            // If GB2312 is unavailable, the line degrades to a bare newline.
            return (builder.toString() + "\n").getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return "\n".getBytes();
        }
    }
}
