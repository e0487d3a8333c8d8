/*
 * Single hook that hands the implementer a memo string to act on.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

public interface ITradeMemo {
    public void doTradeMemo(final String memo);
}
