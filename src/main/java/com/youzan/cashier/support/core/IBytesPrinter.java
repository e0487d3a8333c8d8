/*
 * Sends raw bytes to a printer outside the formatted print path.
 */
package com.youzan.cashier.support.core;

import rx.Observable;

public interface IBytesPrinter {
    Observable<Object> writeBytes(byte[] bytes);
}
