/*
 * Turns the current device time into a 15-character stamp of eight date digits, an underscore and
 * six time digits, using the default locale and time zone.
 */
package com.youzan.mobile.education.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    public static String formatCurrentTime() {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
        // cannot be shared safely across threads.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd_HHmmss" );
        return sdf.format(new Date(System.currentTimeMillis()));
    }
}
