/*
 * Wraps TextUtils.isEmpty, so null and a zero-length string both count as empty, while whitespace
 * does not.
 */
package com.youzan.mobile.education.utils.math;

import android.text.TextUtils;

public class StringUtils {
    /**
     * 确定该字符串是否为空
     */
    public static boolean isEmpty(String string) {
        return TextUtils.isEmpty(string);
    }
}
