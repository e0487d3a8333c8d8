/*
 * Declares a utility class with no members.
 */
package com.youzan.mobile.zanlog.util;

public class ZipUtils {
}
