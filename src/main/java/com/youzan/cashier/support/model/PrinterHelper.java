/*
 * Static width arithmetic for text layout, in character columns. Paper width gives a base column
 * count, and font mode scales it. Text width counts ASCII characters as 1 and others as 2.
 * Character units and dots convert at 12 dots per unit.
 */
package com.youzan.cashier.support.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.cashier.support.core.IPrinter;

public class PrinterHelper {
    /**
     * Base columns are 32 for 58, 48 for 80 and 26 for 48. A negative mode returns the base
     * unscaled.
     */
    public static int getColumnCount(@NonNull IPrinter.PagerType pagerType, int mode, boolean eachLine) {
        int columnCount = 0;
        switch (pagerType) {
            case PAGER_WIDTH_58:
                columnCount = 32;
                break;
            case PAGER_WIDTH_80:
                columnCount = 48;
                break;
            case PAGER_WIDTH_48:
                columnCount = 26;
                break;
        }
        if (mode < 0) {
            return columnCount;
        }
        return scaleWidth(columnCount, mode, eachLine);
    }

    /**
     * 1.5 × 8 = 12 dots per unit, so 3 units make 36 dots.
     */
    public static int toDots(int charUnit) {
        return (int) (float) (charUnit * 1.5d * 8);
    }

    public static int toCharUnits(int dots) {
        // Integer division happens before the cast, so the result is floored: 30 dots give 2
        // units.
        return (int) (float) (dots / 12);
    }

    public static int getTextWidth(@NonNull String content, int mode, boolean eachLine) {
        return scaleWidth(measureWidth(content), mode, eachLine);
    }

    /**
     * Counts UTF-16 units, so a surrogate pair counts 4. "AB中" measures 4.
     */
    public static int measureWidth(@NonNull String text) {
        if (TextUtils.isEmpty(text)) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < 128) {
                width++;
            } else {
                width += 2;
            }
        }
        return width;
    }

    /**
     * With wrappedWidth 32, left 2 and columnWidth 10, centring gives (32−2−10)/2+2 = 12 and right
     * alignment gives 22, ignoring left.
     */
    public static int getColumnOffset(ColumnItem columnItem, int columnWidth, int wrappedWidth) {
        ColumnItem.ColumnFormat format = columnItem.getFormat();
        int offset = 0;
        if (format.getSpace() == 0) {
            offset = format.getLeft();
        } else if (format.getSpace() == 1) {
            offset = (wrappedWidth - format.getLeft() - columnWidth) / 2 + format.getLeft();
        } else if (format.getSpace() == 2) {
            offset = wrappedWidth - columnWidth;
        }
        return offset;
    }

    /**
     * With eachLine true, columns are divided by the mode's scale (mode 0 ×1.5, mode 2 ÷2, mode 3
     * ÷3); with false they are multiplied. Mode 1 or any other mode leaves the count unchanged.
     * Results are floored and clamped to at least 1, but 0 returns 0. Example: 32 at mode 2 gives
     * 16 per line.
     */
    public static int scaleWidth(int columnCount, int mode, boolean eachLine) {
        if (columnCount == 0) {
            return columnCount;
        }
        switch (mode) {
            case 0:
                if (!eachLine) {
                    columnCount = (int) (2.0f * columnCount / (3.0f));
                } else {
                    columnCount = (int) (3.0f * columnCount / (2.0f));
                }
                break;
            case 2:
                if (!eachLine) {
                    columnCount = 2 * columnCount;
                } else {
                    columnCount = columnCount / 2;
                }
                break;
            case 3:
                if (eachLine) {
                    columnCount = columnCount / 3;
                } else {
                    columnCount = 3 * columnCount;
                }
                break;
        }
        if (columnCount < 1) {
            columnCount = 1;
        }
        return columnCount;
    }

    /**
     * 30 per mode step; mode 0 or any unknown mode also gets 30.
     */
    public static int getSpacingForMode(int mode) {
        switch (mode) {
            case 1:
                return 30;
            case 2:
                return 60;
            case 3:
                return 90;
            default:
                return 30;
        }
    }

    /**
     * 26 per mode step, 13 for mode 0, and 26 for any other mode.
     */
    public static int getFontWidth(int mode) {
        switch (mode) {
            case 0:
                return 13;
            case 1:
                return 26;
            case 2:
                return (int) (26 * ((float) (2)));
            case 3:
                return (int) (26 * ((float) (3)));
        }
        return 26;
    }
}
