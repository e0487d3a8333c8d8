/*
 * Declares an empty utility class with no members.
 */
package com.dornevik.kdt.core.utils;

public class AudioUtils {

}
