/*
 * Declares a public interface with no members.
 */
package com.dornevik.kdt.business.marketing.utils;

public interface CouponDefOptionsUtil {
}
