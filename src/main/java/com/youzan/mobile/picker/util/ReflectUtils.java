/*
 * Declares a public class with no members.
 */
package com.youzan.mobile.picker.util;

public class ReflectUtils {
}
