/*
 * Single hook that receives all order IDs together as one string.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

public interface IPutDataWithOrderID {
    public void putData(final String orderIDs);
}
