package com.dornevik.kdt.medium.utils;

import android.text.TextUtils;

/**
 * Text checks of the medium layer's older screens.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !TextUtils.isEmpty(str);
    }

    /** The text as a long; 0 for empty or non-numeric text. */
    public static long toLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
