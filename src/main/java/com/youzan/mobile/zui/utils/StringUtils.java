package com.youzan.mobile.zui.utils;

/**
 * String checks used by the kit's number views.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Whether the text is a plain decimal number: an optional minus sign, digits, and at most one
     * decimal point with digits on at least one side ("12", "-3.5", "0.25", ".5").
     */
    public static boolean isNumeric(CharSequence text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        int i = 0;
        if (text.charAt(0) == '-') {
            i = 1;
        }
        boolean digits = false;
        boolean dot = false;
        for (; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits = true;
            } else if (c == '.' && !dot) {
                dot = true;
            } else {
                return false;
            }
        }
        return digits;
    }
}
