package com.dornevik.kdt.medium.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date texts of the app: time-stamped file names and the slash form of dates.
 */
public class DateFormatHelper {

    /** yyyy-MM-dd, yyyy/MM/dd, yyyy.MM.dd (with an optional time after it) or yyyyMMdd. */
    private static final Pattern DATE = Pattern.compile("^(\\d{4})[-/.]?(\\d{1,2})[-/.]?(\\d{1,2})(?:\\D.*)?$");

    /**
     * The current time to the second, e.g. "20160503_142501", for naming files.
     */
    public static String getCurrentDateString() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * A date in slash form, e.g. "2016-05-03" or "20160503" gives "2016/05/03"; null when the text
     * holds no such date.
     */
    public static String toSlashDate(String date) {
        if (date == null) {
            return null;
        }
        String text = date.trim();
        if (text.matches("^\\d{8}$")) {
            return text.substring(0, 4) + "/" + text.substring(4, 6) + "/" + text.substring(6, 8);
        }
        Matcher m = DATE.matcher(text);
        if (!m.matches()) {
            return null;
        }
        return m.group(1) + "/" + pad(m.group(2)) + "/" + pad(m.group(3));
    }

    private static String pad(String part) {
        return part.length() == 1 ? "0" + part : part;
    }
}
