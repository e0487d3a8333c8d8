/*
 * Declares an empty utility class that has no members.
 */
package com.youzan.mobile.biz.retail.utils;

public class GoodsUtil {
}
