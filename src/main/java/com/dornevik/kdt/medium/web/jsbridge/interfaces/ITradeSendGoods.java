/*
 * Single no-argument hook; the implementer supplies everything needed to act.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

public interface ITradeSendGoods {
    public void doSendGoods();
}
