/*
 * Declares an interface with no methods at all.
 */
package com.dornevik.kdt.business.user.remote;

public interface LocalCustomerService {
}
