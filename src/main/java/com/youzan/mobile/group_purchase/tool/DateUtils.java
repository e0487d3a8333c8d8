/*
 * Formats the current wall-clock time as yyyyMMdd_HHmmss in the default locale and time zone;
 * FileUtils uses the result in new image file names.
 */
package com.youzan.mobile.group_purchase.tool;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * 获取当前时间
     *
     * @return yyyyMMdd_HHmmss 格式的当前时间
     */
    public static String formatCurrentTime() {
        // A new formatter is made on each call, so no SimpleDateFormat state is shared between
        // threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return simpleDateFormat.format(curDate);
    }
}
