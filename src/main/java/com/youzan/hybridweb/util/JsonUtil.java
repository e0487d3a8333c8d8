/*
 * Declares an empty public class with no fields or methods.
 */
package com.youzan.hybridweb.util;

public class JsonUtil {
}
