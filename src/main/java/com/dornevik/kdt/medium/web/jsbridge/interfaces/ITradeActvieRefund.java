/*
 * Single hook that receives the affected order IDs as one string.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

public interface ITradeActvieRefund {
    public void doTradeActvieRefund(final String orderIds);
}
