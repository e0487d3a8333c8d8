/*
 * Holds a mutable, process-wide mode string that defaults to "full". SelectPicUtils refuses to
 * open the camera when it equals "weipos".
 */
package com.youzan.mobile.education.utils;

public class PosUtils {
    public static String posMode = "full";
}
