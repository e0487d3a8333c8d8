/*
 * Single no-argument hook, relying entirely on the implementer's own state.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

public interface ITradeUser {
    public void doTradeUser();
}
