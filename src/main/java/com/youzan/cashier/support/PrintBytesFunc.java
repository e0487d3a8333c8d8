/*
 * Rx step that hands each produced byte array to the configured bytes printer and returns its
 * write Observable; printer must be set before use.
 */
package com.youzan.cashier.support;

import com.youzan.cashier.support.core.IBytesPrinter;

import rx.Observable;
import rx.functions.Func1;

class PrintBytesFunc implements Func1<byte[], Observable<Object>> {
    IBytesPrinter printer;

    @Override public Observable<Object> call(byte[] bytes) {
        return printer.writeBytes(bytes);
    }
}
