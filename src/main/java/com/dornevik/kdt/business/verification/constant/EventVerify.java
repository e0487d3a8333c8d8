/*
 * Declares an empty interface with no constants or methods.
 */
package com.dornevik.kdt.business.verification.constant;

public interface EventVerify {
}
