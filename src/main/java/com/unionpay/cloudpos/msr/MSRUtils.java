/*
 * A public class with no members beyond its default constructor.
 */
package com.unionpay.cloudpos.msr;

public class MSRUtils {

}
