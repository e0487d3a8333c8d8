package com.youzan.mobile.weexmodule.util;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    public static boolean allNotEmpty(CharSequence... charSequenceArr) {
        // A null array, or no arguments, counts as all not empty.
        if (charSequenceArr != null) {
            int length = charSequenceArr.length;
            int i = 0;
            while (i < length) {
                if (!isEmpty(charSequenceArr[i])) {
                    i++;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }
}
