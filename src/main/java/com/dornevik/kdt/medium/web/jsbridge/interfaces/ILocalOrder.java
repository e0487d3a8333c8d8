package com.dornevik.kdt.medium.web.jsbridge.interfaces;

/**
 * A page that can accept or reject a local (same-city delivery) order the buyer placed.
 */
public interface ILocalOrder {
    /**
     * Accepts the local order with this order number.
     */
    public void acceptLocalOrder(String orderNo);

    /**
     * Rejects the local order with this order number.
     */
    public void rejectLocalOrder(String orderNo);
}
