/*
 * Defines an empty class whose instances carry no data or behavior.
 */
package com.dornevik.kdt.business.customer.event;

public class SendCouponEvent {
}
