/*
 * Parses a float from text. Null, empty or unparsable input returns the given default.
 */
package com.youzan.hybridweb.util;

import android.text.TextUtils;

public class NumberUtil {

    public static float parseFloatOrDefault(String s, float defaultF) {
        if (TextUtils.isEmpty(s)) {
            return defaultF;
        }
        try {
            // NumberFormatException from malformed text such as "1.2.3" is turned into the default
            // below.
            return Float.valueOf(s);
        } catch (NumberFormatException e) {
            return defaultF;
        }
    }

}
