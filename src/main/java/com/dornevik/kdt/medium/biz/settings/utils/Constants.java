/*
 * Only the value 1 counts as enabled; 0, 2 or -1 all give false.
 */
package com.dornevik.kdt.medium.biz.settings.utils;

public class Constants {

    public static final int ENABLED = 1;

    /**
     * 是否开启
     */
    public static boolean isEnabled(int currentVal) {
        return currentVal == ENABLED ? true : false;
    }

}
