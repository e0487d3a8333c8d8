/*
 * Single no-argument hook, so implementers must already hold the trade context.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

public interface ITradeChangePrice {
    public void doTradeChangePrice();
}
