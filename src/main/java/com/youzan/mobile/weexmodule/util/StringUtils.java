/*
 * Null-tolerant emptiness checks for character sequences.
 */
package com.youzan.mobile.weexmodule.util;

public class StringUtils {

    /**
     * Returns false as soon as any element is null or empty; a null array or no arguments counts
     * as all present, e.g. allNotEmpty("a", "") is false and allNotEmpty() is true.
     */
    public static boolean allNotEmpty(CharSequence... texts) {
        if (texts != null) {
            int length = texts.length;
            int i = 0;
            while (i < length) {
                if (!isEmpty(texts[i])) {
                    i++;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
