/*
 * Parses date strings with a caller-given SimpleDateFormat pattern and converts dates to whole
 * Unix seconds.
 */
package com.dornevik.kdt.business.trade.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrdersDateUtils {
    public static Date parseDate(String s, String format) throws ParseException {
        // A new formatter is built on each call with the default locale and time zone; a string
        // that does not match throws ParseException.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.parse(s);
    }

    public static long parseToUnixSeconds(String s, String format) throws ParseException {
        Date d = parseDate(s, format);
        if (null == d) {
            return 0;
        } else {
            return toUnixSeconds(d);
        }
    }

    public static long toUnixSeconds(Date date) {
        // Integer division drops the milliseconds: 1500 ms gives 1.
        return date.getTime() / 1000;
    }
}
