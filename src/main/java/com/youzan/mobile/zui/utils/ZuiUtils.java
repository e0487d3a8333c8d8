/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.youzan.mobile.zui.utils;

public class ZuiUtils {

}
