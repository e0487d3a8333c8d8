/*
 * Empty public class in the updater package, without members.
 */
package com.youzan.mobile.updater;

public class Utils {

}
