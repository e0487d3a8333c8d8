/*
 * Declares an empty interface that holds no constants and no methods.
 */
package com.dornevik.kdt.business.marketing.constant;

public interface EventMarket {

}
