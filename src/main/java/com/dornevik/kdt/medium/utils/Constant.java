/*
 * A single static helper that turns an int flag into a boolean.
 */
package com.dornevik.kdt.medium.utils;

/**
 * Desc:常量
 */

public class Constant {

    /**
     * 1对应true，其他值对应false
     */
    public static final boolean isEnabledFlag(int isXXX) {
        return isXXX == 1;
    }
}
