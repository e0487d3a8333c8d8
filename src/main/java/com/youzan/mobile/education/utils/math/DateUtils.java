/*
 * Formats the current device time as a 15-character stamp of date digits, an underscore and time
 * digits, in the default locale and time zone. math.FileUtils builds its image file names from it.
 */
package com.youzan.mobile.education.utils.math;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    public static String formatCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd_HHmmss" );
        return sdf.format(new Date(System.currentTimeMillis()));
    }
}
