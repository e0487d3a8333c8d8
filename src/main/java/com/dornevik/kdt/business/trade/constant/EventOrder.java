/*
 * Declares only an empty nested OrderProcess class, which is implicitly public and static.
 */
package com.dornevik.kdt.business.trade.constant;

public interface EventOrder {

    class OrderProcess {

    }
}
