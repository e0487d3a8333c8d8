/*
 * Declares a deprecated class that has no members and no behaviour.
 */
package com.youzan.weex;

@Deprecated
public class ZWeexUtils {
}
