/*
 * Common connect, disconnect and status contract for device links and devices.
 */
package com.youzan.cashier.support.core;

import rx.Observable;

public interface IConnection {
    Observable<?> connect();

    void disconnect();

    boolean isConnected();

}
