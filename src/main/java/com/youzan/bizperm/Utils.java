/*
 * Holds one private SimpleDateFormat for year-month-day hour:minute:second text in the China
 * locale.
 */
package com.youzan.bizperm;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
}
