/*
 * Sends the cash-box-open bytes straight to the printer's connection, outside any print job and
 * outside AbsPrinter's lock; printer must be set before call().
 */
package com.youzan.cashier.support.core;

import com.youzan.cashier.support.model.CashBoxOpenItem;

import java.util.concurrent.Callable;

class CashBoxOpenTask implements Callable<Integer> {
    BTPrinter printer;

    @Override
    public Integer call() throws Exception {
        printer.mConnection.write(new CashBoxOpenItem().toBytes(printer.getPagerType(), BTPrinter.class, null, printer.mProtocol));
        return 0;
    }
}
