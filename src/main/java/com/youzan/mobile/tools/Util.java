/*
 * Empty public utility class in the tools package, without members.
 */
package com.youzan.mobile.tools;

public class Util {
}
