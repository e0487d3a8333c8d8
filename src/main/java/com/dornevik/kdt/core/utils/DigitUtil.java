/*
 * Declares an empty class with no members.
 */
package com.dornevik.kdt.core.utils;

public class DigitUtil {
}
