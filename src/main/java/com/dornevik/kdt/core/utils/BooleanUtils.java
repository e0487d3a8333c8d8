package com.dornevik.kdt.core.utils;

public class BooleanUtils {
    /**
     * 1则为true,其余为false
     */
    public static boolean intToBoolean(int intTemp) {
        String temp = String.valueOf(intTemp);
        return stringToBoolean(temp);
    }

    /**
     *将Boolean转换成字符型,true="1";false="0";
     */
    public static String booleanToString(boolean temp) {
        int intTemp = booleanToInt(temp);
        return String.valueOf(intTemp);
    }

    /**
     *将字符转换成Boolean,"1"=true;其余为false;
     */
    public static boolean stringToBoolean(String temp) {
        // Throws NullPointerException on a null argument.
        if (temp.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *将Boolean转换成int,true=1;false=0;
     */
    public static int booleanToInt(boolean temp) {
        int a = (temp ? 1 : 0);
        return a;
    }
}
