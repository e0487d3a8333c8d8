/*
 * Declares a public class with no fields or methods.
 */
package com.dornevik.kdt.business.marketing.utils;

public class AddCouponUtil {

}
