/*
 * Declares an empty interface with no constants or methods at all.
 */
package com.dornevik.kdt.business.customer.im;

public interface ImReceiveListener {
}
