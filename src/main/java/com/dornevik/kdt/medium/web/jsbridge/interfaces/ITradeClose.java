/*
 * Single no-argument hook; any trade details come from the implementer's own state.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

public interface ITradeClose {
    public void doTradeClose();
}
