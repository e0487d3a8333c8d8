// Stand-in for Weex (com.taobao.android:weex_sdk, not served): reads page values (numbers, strings, booleans,
// "12px"/"12wx" lengths) given as objects.
package com.taobao.weex.utils;

public class WXUtils {

    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    private static String number(Object value) {
        String s = value.toString().trim();
        // This stub reads "12wx" as plain 12, like "12px"; Weex scales wx lengths by the screen
        // width.
        if (s.endsWith("px") || s.endsWith("wx")) {
            s = s.substring(0, s.length() - 2).trim();
        }
        return s;
    }

    public static float getFloat(Object value) {
        return getFloat(value, 0f);
    }

    public static float getFloat(Object value, Float defaultValue) {
        if (value == null) {
            return defaultValue == null ? 0f : defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return Float.parseFloat(number(value));
        } catch (NumberFormatException e) {
            return defaultValue == null ? 0f : defaultValue;
        }
    }

    public static int getInt(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return (int) Double.parseDouble(number(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return (long) Double.parseDouble(number(value));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static Boolean getBoolean(Object value, Boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = value.toString().trim();
        if ("true".equalsIgnoreCase(s)) {
            return true;
        } else if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        return defaultValue;
    }
}
