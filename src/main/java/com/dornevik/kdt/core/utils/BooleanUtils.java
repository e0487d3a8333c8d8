/*
 * Converts between booleans, ints and strings, using 1 for true and anything else for false.
 */
package com.dornevik.kdt.core.utils;

public class BooleanUtils {
    /**
     * 1则为true,其余为false
     */
    public static boolean intToBoolean(int value) {
        // Goes through the string form, so only 1 maps to true; e.g. 2 becomes "2" and yields
        // false.
        String text = String.valueOf(value);
        return stringToBoolean(text);
    }

    /**
     *将Boolean转换成字符型,true="1";false="0";
     */
    public static String booleanToString(boolean value) {
        int intValue = booleanToInt(value);
        return String.valueOf(intValue);
    }

    /**
     *将字符转换成Boolean,"1"=true;其余为false;
     */
    public static boolean stringToBoolean(String value) {
        // Compares exactly, so " 1" or "true" yield false; value must not be null because equals
        // is called on it.
        if (value.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *将Boolean转换成int,true=1;false=0;
     */
    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }
}
