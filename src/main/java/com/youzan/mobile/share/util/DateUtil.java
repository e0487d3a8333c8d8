/*
 * Produces the current local time as a yyyyMMdd_HHmmss string, building a new formatter on every
 * call.
 */
package com.youzan.mobile.share.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
    /**
     * @return 获取"yyyyMMdd_HHmmss"样式的时间戳
     */
    public static String getFormattedTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
    }
}
